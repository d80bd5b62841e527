/*
 * Binds a toolbar screen whose ConstraintLayout root holds a toolbar, image, title, subtitle, a
 * NestedScrollView, two buttons and a divider. inflate builds the tree from
 * LayoutIds.toolbarScroll and calls bind. bind looks up each required child by ID in a fixed
 * order. If one is missing, it throws a NullPointerException naming the first such child;
 * otherwise it returns a binding holding the cast root and all children.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.TextAccentButton;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class ToolbarScrollBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a plain View: bind never casts it, so any view type under the divider ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextAccentButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  /**
   * Found under the toolbarImage ID rather than one matching this field's name.
   */
  @NonNull
  public final AppCompatImageView avatar;

  @NonNull
  public final MaterialTextView titleView;

  @NonNull
  public final MaterialTextView subtitleView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarScrollBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
                               @NonNull TextAccentButton primaryButton,
                               @NonNull MaterialButton secondaryButton,
                               @NonNull AppCompatImageView avatar, @NonNull MaterialTextView titleView,
                               @NonNull MaterialTextView subtitleView,
                               @NonNull NestedScrollView scrollView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.divider = divider;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.avatar = avatar;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarScrollBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent, so the root is inflated without parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarScrollBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.toolbarScroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarScrollBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run primaryButton, secondaryButton, toolbarImage, titleView, subtitleView,
    // scrollView, toolbar, divider. If toolbar and divider are both absent, the message names
    // toolbar.
    missingId: {
      TextAccentButton primaryButton;
      primaryButton = (TextAccentButton) ViewFinder.findChild(rootView, ViewIds.primaryButton);
      if (primaryButton == null) {
        id = ViewIds.primaryButton;
        break missingId;
      }

      MaterialButton secondaryButton;
      secondaryButton = (MaterialButton) ViewFinder.findChild(rootView, ViewIds.secondaryButton);
      if (secondaryButton == null) {
        id = ViewIds.secondaryButton;
        break missingId;
      }

      AppCompatImageView avatar;
      // The ID looked up and the ID stored on failure are both toolbarImage, so the error message
      // shows that resource name.
      avatar = (AppCompatImageView) ViewFinder.findChild(rootView, ViewIds.toolbarImage);
      if (avatar == null) {
        id = ViewIds.toolbarImage;
        break missingId;
      }

      MaterialTextView titleView;
      titleView = (MaterialTextView) ViewFinder.findChild(rootView, ViewIds.titleView);
      if (titleView == null) {
        id = ViewIds.titleView;
        break missingId;
      }

      MaterialTextView subtitleView;
      subtitleView = (MaterialTextView) ViewFinder.findChild(rootView, ViewIds.subtitleView);
      if (subtitleView == null) {
        id = ViewIds.subtitleView;
        break missingId;
      }

      NestedScrollView scrollView;
      scrollView = (NestedScrollView) ViewFinder.findChild(rootView, ViewIds.scrollView);
      if (scrollView == null) {
        id = ViewIds.scrollView;
        break missingId;
      }

      Toolbar toolbar;
      toolbar = (Toolbar) ViewFinder.findChild(rootView, ViewIds.toolbar);
      if (toolbar == null) {
        id = ViewIds.toolbar;
        break missingId;
      }

      View divider;
      // No cast is needed; only a null result counts as missing.
      divider = ViewFinder.findChild(rootView, ViewIds.divider);
      if (divider == null) {
        id = ViewIds.divider;
        break missingId;
      }

      // The root cast happens only after all children were found. It throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ToolbarScrollBinding((ConstraintLayout) rootView, divider, primaryButton,
          secondaryButton, avatar, titleView, subtitleView, scrollView, toolbar);
    }
    // getResourceName converts the first missing child's numeric ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

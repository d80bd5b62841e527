/*
 * Holds typed references to the views of the action panel layout. The root is a ConstraintLayout
 * holding primary and secondary buttons, a button bar, three text views, a list, a progress bar
 * and an included progress section bound through ProgressBarBinding. inflate creates the layout
 * and hands the root to bind. bind looks up each child by id and throws on the first one it cannot
 * find, so a built instance has every field set.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.TextAccentButton;
import res.LayoutIds;
import res.ViewIds;

public final class ActionPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView tvProfileEditNotice;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final CustomProgressBar pbLoading;

  @NonNull
  public final ProgressBarBinding progressSection;

  @NonNull
  public final TextAccentButton primaryButton;

  /**
   * The buttonBar view is stored as llButtons, footerText as tvProfileEditNotice and progressBar
   * as pbLoading, so field names do not match the parameter or id names.
   */
  private ActionPanelBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout buttonBar,
      @NonNull MaterialButton secondaryButton, @NonNull TextView detailText,
      @NonNull TextView footerText, @NonNull TextView headerText, @NonNull RecyclerView itemList,
      @NonNull CustomProgressBar progressBar, @NonNull ProgressBarBinding progressSection,
      @NonNull TextAccentButton primaryButton) {
    this.rootView = rootView;
    this.llButtons = buttonBar;
    this.secondaryButton = secondaryButton;
    this.detailText = detailText;
    this.tvProfileEditNotice = footerText;
    this.headerText = headerText;
    this.itemList = itemList;
    this.pbLoading = progressBar;
    this.progressSection = progressSection;
    this.primaryButton = primaryButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent can still supply layout params. The view is added by
    // hand only when asked, and parent must then be non-null or addView throws.
    View root = inflater.inflate(LayoutIds.actionPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionPanelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in this fixed order, starting with primaryButton, so when several views are
    // missing the error names the earliest one.
    missingId: {
      id = ViewIds.primaryButton;
      TextAccentButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.secondaryButton;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.buttonBar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = ViewIds.progressSection;
      View progressSection = ViewBindings.findChildViewById(rootView, id);
      if (progressSection == null) {
        break missingId;
      }
      // The included view is wrapped by ProgressBarBinding.bind before the next lookup, so
      // progressSection holds that binding rather than the raw view.
      ProgressBarBinding binding_progressSection = ProgressBarBinding.bind(progressSection);

      id = ViewIds.progressBar;
      CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = ViewIds.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ViewIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; a root of another type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ActionPanelBinding((ConstraintLayout) rootView, buttonBar, secondaryButton,
          detailText, footerText, headerText, itemList, progressBar, binding_progressSection,
          primaryButton);
    }
    // Turns the numeric id of the failed lookup into its resource name, so the
    // NullPointerException message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

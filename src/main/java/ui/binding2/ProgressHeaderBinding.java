/*
 * Binds the view_progress_header layout into typed fields: a ConstraintLayout root with left and
 * right icons in frames, a progress bar, a list container and a title. inflate builds the tree,
 * adds it to a parent only when asked, and defers to bind. bind finds seven children by id in a
 * fixed order, exposes the root a second time as container, and throws, naming the first id it
 * cannot find.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priravik.feature.widget.CustomProgressBar;

import app.R;
import views.ViewFinder;

public final class ProgressHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final ImageView rightIcon;

  /**
   * Same object as getRoot, assigned from the cast root in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Bound from the id header_progress, just as titleText comes from header_title, so field names
   * do not match the ids one to one.
   */
  @NonNull
  public final CustomProgressBar progressBar;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView titleText;

  private ProgressHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leftIcon,
      @NonNull FrameLayout leftFrame, @NonNull FrameLayout rightFrame, @NonNull ImageView rightIcon,
      @NonNull ConstraintLayout container, @NonNull CustomProgressBar progressBar,
      @NonNull LinearLayout listContainer, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.leftFrame = leftFrame;
    this.rightFrame = rightFrame;
    this.rightIcon = rightIcon;
    this.container = container;
    this.progressBar = progressBar;
    this.listContainer = listContainer;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a null parent without attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent, when given, only shapes the layout parameters,
    // and addView is a separate step that needs a non-null parent.
    View root = inflater.inflate(R.layout.view_progress_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressHeaderBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.left_icon;
      ImageView leftIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.left_frame;
      FrameLayout leftFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (leftFrame == null) {
        break missingId;
      }

      id = R.id.right_frame;
      FrameLayout rightFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (rightFrame == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The cast sits between the icon lookups and the progress bar lookup. A root that is not a
      // ConstraintLayout throws ClassCastException once the four icon and frame views are found,
      // before header_progress is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.header_progress;
      CustomProgressBar progressBar =
          (CustomProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.list_container;
      LinearLayout listContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ProgressHeaderBinding((ConstraintLayout) rootView, leftIcon, leftFrame, rightFrame,
          rightIcon, container, progressBar, listContainer, titleText);
    }
    // If list_container is absent, for example, id still holds that value from its last
    // assignment, and the message names it as package:id/list_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the loading screen layout, a ConstraintLayout root holding a logo, progress bar, texts,
 * avatar, action area and a bottom sheet. inflate builds the tree from LayoutIds.loadingScreen and
 * calls bind. bind checks nine required child IDs one after another; bottomSheetLoading is wrapped
 * in a nested OtpCodeBinding. The first missing ID ends the lookup with a NullPointerException
 * naming it. Only when all are found is the immutable binding created around the cast root.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.LogoImageVIew;
import com.priravik.feature.widget.TextAccentButton;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class LoadingScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final LogoImageVIew logo;

  /**
   * Nested binding built from the bottomSheetLoading child rather than the raw view.
   */
  @NonNull
  public final OtpCodeBinding bottomSheetLoading;

  @NonNull
  public final CustomProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FrameLayout action;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextAccentButton actionButton;

  /**
   * Looked up separately from bottomSheetLoading; this is the CoordinatorLayout found under its
   * own ID.
   */
  @NonNull
  public final CoordinatorLayout bottomSheet;

  private LoadingScreenBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
                               @NonNull LogoImageVIew logo, @NonNull OtpCodeBinding bottomSheetLoading,
                               @NonNull CustomProgressBar progressBar, @NonNull TextView titleText,
                               @NonNull TextView subtitleText, @NonNull FrameLayout action,
                               @NonNull ShapeableImageView avatar, @NonNull TextAccentButton actionButton,
                               @NonNull CoordinatorLayout bottomSheet) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.logo = logo;
    this.bottomSheetLoading = bottomSheetLoading;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.action = action;
    this.avatar = avatar;
    this.actionButton = actionButton;
    this.bottomSheet = bottomSheet;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the root is inflated without parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.loadingScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingScreenBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow this order, not the field order: actionButton, bottomSheet,
    // bottomSheetLoading, action, barrier, avatar, logo, progressBar, titleText, subtitleText. If
    // both logo and actionButton are missing, the message names actionButton.
    missingId: {
      TextAccentButton actionButton;
      actionButton = (TextAccentButton) ViewFinder.findChild(rootView, ViewIds.actionButton);
      if (actionButton == null) {
        id = ViewIds.actionButton;
        break missingId;
      }

      CoordinatorLayout bottomSheet;
      bottomSheet = (CoordinatorLayout) ViewFinder.findChild(rootView, ViewIds.bottomSheet);
      if (bottomSheet == null) {
        id = ViewIds.bottomSheet;
        break missingId;
      }

      View bottomSheetLoading;
      bottomSheetLoading = ViewFinder.findChild(rootView, ViewIds.bottomSheetLoading);
      if (bottomSheetLoading == null) {
        id = ViewIds.bottomSheetLoading;
        break missingId;
      }
      // Runs before the remaining lookups, so an exception from OtpCodeBinding.bind prevents
      // action and the later IDs from being checked.
      OtpCodeBinding bottomSheetLoadingBinding = OtpCodeBinding.bind(bottomSheetLoading);

      FrameLayout action;
      action = (FrameLayout) ViewFinder.findChild(rootView, ViewIds.action);
      if (action == null) {
        id = ViewIds.action;
        break missingId;
      }

      Barrier barrier;
      barrier = (Barrier) ViewFinder.findChild(rootView, ViewIds.barrier);
      if (barrier == null) {
        id = ViewIds.barrier;
        break missingId;
      }

      ShapeableImageView avatar;
      avatar = (ShapeableImageView) ViewFinder.findChild(rootView, ViewIds.avatar);
      if (avatar == null) {
        id = ViewIds.avatar;
        break missingId;
      }

      LogoImageVIew logo;
      logo = (LogoImageVIew) ViewFinder.findChild(rootView, ViewIds.logo);
      if (logo == null) {
        id = ViewIds.logo;
        break missingId;
      }

      CustomProgressBar progressBar;
      progressBar = (CustomProgressBar) ViewFinder.findChild(rootView, ViewIds.progressBar);
      if (progressBar == null) {
        id = ViewIds.progressBar;
        break missingId;
      }

      TextView titleText;
      titleText = (TextView) ViewFinder.findChild(rootView, ViewIds.titleText);
      if (titleText == null) {
        id = ViewIds.titleText;
        break missingId;
      }

      TextView subtitleText;
      subtitleText = (TextView) ViewFinder.findChild(rootView, ViewIds.subtitleText);
      if (subtitleText == null) {
        id = ViewIds.subtitleText;
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout. Each
      // casted child throws the same way if its view has a different type.
      return new LoadingScreenBinding((ConstraintLayout) rootView, barrier, logo,
          bottomSheetLoadingBinding, progressBar, titleText, subtitleText, action, avatar, actionButton,
          bottomSheet);
    }
    // Only reached through a break; id is always set on that path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

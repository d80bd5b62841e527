package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.RatingView;
import com.priravik.feature.widget.TextAccentButton;
import ui.binding2.ProgressBarBinding;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the activity_joint_trip_info layout views, the intercity ride screen: the
 * map panel with its controls, and the bottom sheet with the ride's status, route, departure,
 * price, seats, waiting time and cancel reason, the driver's photo and rating, the call, chat,
 * cancel, feedback and share buttons, and the footer button; every field is non-null after bind.
 */
public final class ActivityJointTripInfoBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextAccentButton bFooter;

  @NonNull
  public final View bReport;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final Chip chipSeats;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clRootContainer;

  @NonNull
  public final ConstraintLayout clSheetHeader;

  @NonNull
  public final FloatingActionButton fabCall;

  @NonNull
  public final FloatingActionButton fabCancel;

  @NonNull
  public final FloatingActionButton fabChatToDriver;

  @NonNull
  public final FloatingActionButton fabFeedback;

  @NonNull
  public final ProgressBar fabFeedbackLoader;

  @NonNull
  public final FloatingActionButton fabShare;

  @NonNull
  public final FrameLayout flChatToDriverContainer;

  @NonNull
  public final FrameLayout flDriverPhoto;

  @NonNull
  public final View glTopInset;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDriverPhoto;

  @NonNull
  public final LinearLayout llCancelReason;

  @NonNull
  public final LinearLayout llRoutePoints;

  @NonNull
  public final LinearLayout llWaitingTime;

  @NonNull
  public final JointTripMapControlsBinding mapControls;

  @NonNull
  public final FrameLayout mapPanel;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ProgressBar pbPhotoLoader;

  @NonNull
  public final ProgressBarBinding progressPanel;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCancelReason;

  @NonNull
  public final TextView tvChatToDriver;

  @NonNull
  public final TextView tvDepartureTime;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRouteInfo;

  @NonNull
  public final TextView tvStatusMessage;

  @NonNull
  public final TextView tvWaitingTime;

  @NonNull
  public final View vHalfExpandedLimit;

  @NonNull
  public final View vMapPlaceholder;

  @NonNull
  public final View vNotice;

  @NonNull
  public final View vPeekLimit;

  @NonNull
  public final View vSeatsInfo;

  private ActivityJointTripInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextAccentButton bFooter, @NonNull View bReport, @NonNull LinearLayout bottomSheet,
      @NonNull Chip chipSeats, @NonNull ConstraintLayout clContent,
      @NonNull ConstraintLayout clRootContainer, @NonNull ConstraintLayout clSheetHeader,
      @NonNull FloatingActionButton fabCall, @NonNull FloatingActionButton fabCancel,
      @NonNull FloatingActionButton fabChatToDriver, @NonNull FloatingActionButton fabFeedback,
      @NonNull ProgressBar fabFeedbackLoader, @NonNull FloatingActionButton fabShare,
      @NonNull FrameLayout flChatToDriverContainer, @NonNull FrameLayout flDriverPhoto,
      @NonNull View glTopInset, @NonNull ImageView ivBack, @NonNull ImageView ivDriverPhoto,
      @NonNull LinearLayout llCancelReason, @NonNull LinearLayout llRoutePoints,
      @NonNull LinearLayout llWaitingTime, @NonNull JointTripMapControlsBinding mapControls,
      @NonNull FrameLayout mapPanel, @NonNull ProgressBar pbLoading,
      @NonNull ProgressBar pbPhotoLoader, @NonNull ProgressBarBinding progressPanel,
      @NonNull RatingView ratingView, @NonNull TextView tvCall, @NonNull TextView tvCancel,
      @NonNull TextView tvCancelReason, @NonNull TextView tvChatToDriver,
      @NonNull TextView tvDepartureTime, @NonNull TextView tvFeedback, @NonNull TextView tvPrice,
      @NonNull TextView tvRouteInfo, @NonNull TextView tvStatusMessage,
      @NonNull TextView tvWaitingTime, @NonNull View vHalfExpandedLimit,
      @NonNull View vMapPlaceholder, @NonNull View vNotice, @NonNull View vSeatsInfo,
      @NonNull View vPeekLimit) {
    this.rootView = rootView;
    this.bFooter = bFooter;
    this.bReport = bReport;
    this.bottomSheet = bottomSheet;
    this.chipSeats = chipSeats;
    this.clContent = clContent;
    this.clRootContainer = clRootContainer;
    this.clSheetHeader = clSheetHeader;
    this.fabCall = fabCall;
    this.fabCancel = fabCancel;
    this.fabChatToDriver = fabChatToDriver;
    this.fabFeedback = fabFeedback;
    this.fabFeedbackLoader = fabFeedbackLoader;
    this.fabShare = fabShare;
    this.flChatToDriverContainer = flChatToDriverContainer;
    this.flDriverPhoto = flDriverPhoto;
    this.glTopInset = glTopInset;
    this.ivBack = ivBack;
    this.ivDriverPhoto = ivDriverPhoto;
    this.llCancelReason = llCancelReason;
    this.llRoutePoints = llRoutePoints;
    this.llWaitingTime = llWaitingTime;
    this.mapControls = mapControls;
    this.mapPanel = mapPanel;
    this.pbLoading = pbLoading;
    this.pbPhotoLoader = pbPhotoLoader;
    this.progressPanel = progressPanel;
    this.ratingView = ratingView;
    this.tvCall = tvCall;
    this.tvCancel = tvCancel;
    this.tvCancelReason = tvCancelReason;
    this.tvChatToDriver = tvChatToDriver;
    this.tvDepartureTime = tvDepartureTime;
    this.tvFeedback = tvFeedback;
    this.tvPrice = tvPrice;
    this.tvRouteInfo = tvRouteInfo;
    this.tvStatusMessage = tvStatusMessage;
    this.tvWaitingTime = tvWaitingTime;
    this.vHalfExpandedLimit = vHalfExpandedLimit;
    this.vMapPlaceholder = vMapPlaceholder;
    this.vNotice = vNotice;
    this.vSeatsInfo = vSeatsInfo;
    this.vPeekLimit = vPeekLimit;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJointTripInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJointTripInfoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_joint_trip_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJointTripInfoBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.bFooter;
      TextAccentButton bFooter = ViewFinder.findView(rootView, id);
      if (bFooter == null) {
        break missingId;
      }

      id = R.id.bReport;
      View bReport = ViewFinder.findView(rootView, id);
      if (bReport == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      LinearLayout bottomSheet = ViewFinder.findView(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.chipSeats;
      Chip chipSeats = ViewFinder.findView(rootView, id);
      if (chipSeats == null) {
        break missingId;
      }

      id = R.id.clContent;
      ConstraintLayout clContent = ViewFinder.findView(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.clRootContainer;
      ConstraintLayout clRootContainer = ViewFinder.findView(rootView, id);
      if (clRootContainer == null) {
        break missingId;
      }

      id = R.id.clSheetHeader;
      ConstraintLayout clSheetHeader = ViewFinder.findView(rootView, id);
      if (clSheetHeader == null) {
        break missingId;
      }

      id = R.id.fabCall;
      FloatingActionButton fabCall = ViewFinder.findView(rootView, id);
      if (fabCall == null) {
        break missingId;
      }

      id = R.id.fabCancel;
      FloatingActionButton fabCancel = ViewFinder.findView(rootView, id);
      if (fabCancel == null) {
        break missingId;
      }

      id = R.id.fabChatToDriver;
      FloatingActionButton fabChatToDriver = ViewFinder.findView(rootView, id);
      if (fabChatToDriver == null) {
        break missingId;
      }

      id = R.id.fabFeedback;
      FloatingActionButton fabFeedback = ViewFinder.findView(rootView, id);
      if (fabFeedback == null) {
        break missingId;
      }

      id = R.id.fabFeedbackLoader;
      ProgressBar fabFeedbackLoader = ViewFinder.findView(rootView, id);
      if (fabFeedbackLoader == null) {
        break missingId;
      }

      id = R.id.fabShare;
      FloatingActionButton fabShare = ViewFinder.findView(rootView, id);
      if (fabShare == null) {
        break missingId;
      }

      id = R.id.flChatToDriverContainer;
      FrameLayout flChatToDriverContainer = ViewFinder.findView(rootView, id);
      if (flChatToDriverContainer == null) {
        break missingId;
      }

      id = R.id.flDriverPhoto;
      FrameLayout flDriverPhoto = ViewFinder.findView(rootView, id);
      if (flDriverPhoto == null) {
        break missingId;
      }

      id = R.id.glTopInset;
      View glTopInset = ViewFinder.findView(rootView, id);
      if (glTopInset == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewFinder.findView(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDriverPhoto;
      ImageView ivDriverPhoto = ViewFinder.findView(rootView, id);
      if (ivDriverPhoto == null) {
        break missingId;
      }

      id = R.id.llCancelReason;
      LinearLayout llCancelReason = ViewFinder.findView(rootView, id);
      if (llCancelReason == null) {
        break missingId;
      }

      id = R.id.llRoutePoints;
      LinearLayout llRoutePoints = ViewFinder.findView(rootView, id);
      if (llRoutePoints == null) {
        break missingId;
      }

      id = R.id.llWaitingTime;
      LinearLayout llWaitingTime = ViewFinder.findView(rootView, id);
      if (llWaitingTime == null) {
        break missingId;
      }

      id = R.id.mapControls;
      View mapControlsView = ViewFinder.findView(rootView, id);
      if (mapControlsView == null) {
        break missingId;
      }
      JointTripMapControlsBinding mapControls = JointTripMapControlsBinding.bind(mapControlsView);

      id = R.id.mapPanel;
      FrameLayout mapPanel = ViewFinder.findView(rootView, id);
      if (mapPanel == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewFinder.findView(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.pbPhotoLoader;
      ProgressBar pbPhotoLoader = ViewFinder.findView(rootView, id);
      if (pbPhotoLoader == null) {
        break missingId;
      }

      id = R.id.progressPanel;
      View progressPanelView = ViewFinder.findView(rootView, id);
      if (progressPanelView == null) {
        break missingId;
      }
      ProgressBarBinding progressPanel = ProgressBarBinding.bind(progressPanelView);

      id = R.id.ratingView;
      RatingView ratingView = ViewFinder.findView(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.tvCall;
      TextView tvCall = ViewFinder.findView(rootView, id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewFinder.findView(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCancelReason;
      TextView tvCancelReason = ViewFinder.findView(rootView, id);
      if (tvCancelReason == null) {
        break missingId;
      }

      id = R.id.tvChatToDriver;
      TextView tvChatToDriver = ViewFinder.findView(rootView, id);
      if (tvChatToDriver == null) {
        break missingId;
      }

      id = R.id.tvDepartureTime;
      TextView tvDepartureTime = ViewFinder.findView(rootView, id);
      if (tvDepartureTime == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewFinder.findView(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewFinder.findView(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvRouteInfo;
      TextView tvRouteInfo = ViewFinder.findView(rootView, id);
      if (tvRouteInfo == null) {
        break missingId;
      }

      id = R.id.tvStatusMessage;
      TextView tvStatusMessage = ViewFinder.findView(rootView, id);
      if (tvStatusMessage == null) {
        break missingId;
      }

      id = R.id.tvWaitingTime;
      TextView tvWaitingTime = ViewFinder.findView(rootView, id);
      if (tvWaitingTime == null) {
        break missingId;
      }

      id = R.id.vHalfExpandedLimit;
      View vHalfExpandedLimit = ViewFinder.findView(rootView, id);
      if (vHalfExpandedLimit == null) {
        break missingId;
      }

      id = R.id.vMapPlaceholder;
      View vMapPlaceholder = ViewFinder.findView(rootView, id);
      if (vMapPlaceholder == null) {
        break missingId;
      }

      id = R.id.vNotice;
      View vNotice = ViewFinder.findView(rootView, id);
      if (vNotice == null) {
        break missingId;
      }

      id = R.id.vSeatsInfo;
      View vSeatsInfo = ViewFinder.findView(rootView, id);
      if (vSeatsInfo == null) {
        break missingId;
      }

      id = R.id.vPeekLimit;
      View vPeekLimit = ViewFinder.findView(rootView, id);
      if (vPeekLimit == null) {
        break missingId;
      }

      return new ActivityJointTripInfoBinding((CoordinatorLayout) rootView, bFooter, bReport,
          bottomSheet, chipSeats, clContent, clRootContainer, clSheetHeader, fabCall, fabCancel,
          fabChatToDriver, fabFeedback, fabFeedbackLoader, fabShare, flChatToDriverContainer,
          flDriverPhoto, glTopInset, ivBack, ivDriverPhoto, llCancelReason, llRoutePoints,
          llWaitingTime, mapControls, mapPanel, pbLoading, pbPhotoLoader, progressPanel,
          ratingView, tvCall, tvCancel, tvCancelReason, tvChatToDriver, tvDepartureTime,
          tvFeedback, tvPrice, tvRouteInfo, tvStatusMessage, tvWaitingTime, vHalfExpandedLimit,
          vMapPlaceholder, vNotice, vSeatsInfo, vPeekLimit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.material.chip.Chip;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the route_point_view layout views that RoutePointView fills: the point
 * card with its address icon or loader, title, subtitle, hint and remaining-trip text, the two end
 * icon buttons (each in a current and an older style), and the comment chip and card; every field
 * is non-null after bind.
 */
public final class RoutePointBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backgroundContainer;

  @NonNull
  public final Chip cComment;

  @NonNull
  public final CardView cvComment;

  @NonNull
  public final CardView cvPointButton;

  @NonNull
  public final FrameLayout flButtonEndFirstIcon;

  @NonNull
  public final FrameLayout flButtonEndSecondIcon;

  @NonNull
  public final ImageView ivAddressIcon;

  @NonNull
  public final ImageView ivAddressLoader;

  @NonNull
  public final ImageView ivButtonEndFirstIcon;

  @NonNull
  public final ImageView ivButtonEndFirstIconOld;

  @NonNull
  public final ImageView ivButtonEndSecondIcon;

  @NonNull
  public final ImageView ivButtonEndSecondIconOld;

  @NonNull
  public final TextView tvButtonHint;

  @NonNull
  public final TextView tvButtonSubtitle;

  @NonNull
  public final TextView tvButtonTitle;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvRemainingTrip;

  private RoutePointBinding(@NonNull FrameLayout rootView, @NonNull View backgroundContainer,
      @NonNull Chip cComment, @NonNull CardView cvComment, @NonNull CardView cvPointButton,
      @NonNull FrameLayout flButtonEndFirstIcon, @NonNull FrameLayout flButtonEndSecondIcon,
      @NonNull ImageView ivAddressIcon, @NonNull ImageView ivAddressLoader,
      @NonNull ImageView ivButtonEndFirstIcon, @NonNull ImageView ivButtonEndFirstIconOld,
      @NonNull ImageView ivButtonEndSecondIcon, @NonNull ImageView ivButtonEndSecondIconOld,
      @NonNull TextView tvButtonHint, @NonNull TextView tvButtonSubtitle,
      @NonNull TextView tvButtonTitle, @NonNull TextView tvComment,
      @NonNull TextView tvRemainingTrip) {
    this.rootView = rootView;
    this.backgroundContainer = backgroundContainer;
    this.cComment = cComment;
    this.cvComment = cvComment;
    this.cvPointButton = cvPointButton;
    this.flButtonEndFirstIcon = flButtonEndFirstIcon;
    this.flButtonEndSecondIcon = flButtonEndSecondIcon;
    this.ivAddressIcon = ivAddressIcon;
    this.ivAddressLoader = ivAddressLoader;
    this.ivButtonEndFirstIcon = ivButtonEndFirstIcon;
    this.ivButtonEndFirstIconOld = ivButtonEndFirstIconOld;
    this.ivButtonEndSecondIcon = ivButtonEndSecondIcon;
    this.ivButtonEndSecondIconOld = ivButtonEndSecondIconOld;
    this.tvButtonHint = tvButtonHint;
    this.tvButtonSubtitle = tvButtonSubtitle;
    this.tvButtonTitle = tvButtonTitle;
    this.tvComment = tvComment;
    this.tvRemainingTrip = tvRemainingTrip;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutePointBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_point_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutePointBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.backgroundContainer;
      View backgroundContainer = ViewFinder.findView(rootView, id);
      if (backgroundContainer == null) {
        break missingId;
      }

      id = R.id.cComment;
      Chip cComment = ViewFinder.findView(rootView, id);
      if (cComment == null) {
        break missingId;
      }

      id = R.id.cvComment;
      CardView cvComment = ViewFinder.findView(rootView, id);
      if (cvComment == null) {
        break missingId;
      }

      id = R.id.cvPointButton;
      CardView cvPointButton = ViewFinder.findView(rootView, id);
      if (cvPointButton == null) {
        break missingId;
      }

      id = R.id.flButtonEndFirstIcon;
      FrameLayout flButtonEndFirstIcon = ViewFinder.findView(rootView, id);
      if (flButtonEndFirstIcon == null) {
        break missingId;
      }

      id = R.id.flButtonEndSecondIcon;
      FrameLayout flButtonEndSecondIcon = ViewFinder.findView(rootView, id);
      if (flButtonEndSecondIcon == null) {
        break missingId;
      }

      id = R.id.ivAddressIcon;
      ImageView ivAddressIcon = ViewFinder.findView(rootView, id);
      if (ivAddressIcon == null) {
        break missingId;
      }

      id = R.id.ivAddressLoader;
      ImageView ivAddressLoader = ViewFinder.findView(rootView, id);
      if (ivAddressLoader == null) {
        break missingId;
      }

      id = R.id.ivButtonEndFirstIcon;
      ImageView ivButtonEndFirstIcon = ViewFinder.findView(rootView, id);
      if (ivButtonEndFirstIcon == null) {
        break missingId;
      }

      id = R.id.ivButtonEndFirstIconOld;
      ImageView ivButtonEndFirstIconOld = ViewFinder.findView(rootView, id);
      if (ivButtonEndFirstIconOld == null) {
        break missingId;
      }

      id = R.id.ivButtonEndSecondIcon;
      ImageView ivButtonEndSecondIcon = ViewFinder.findView(rootView, id);
      if (ivButtonEndSecondIcon == null) {
        break missingId;
      }

      id = R.id.ivButtonEndSecondIconOld;
      ImageView ivButtonEndSecondIconOld = ViewFinder.findView(rootView, id);
      if (ivButtonEndSecondIconOld == null) {
        break missingId;
      }

      id = R.id.tvButtonHint;
      TextView tvButtonHint = ViewFinder.findView(rootView, id);
      if (tvButtonHint == null) {
        break missingId;
      }

      id = R.id.tvButtonSubtitle;
      TextView tvButtonSubtitle = ViewFinder.findView(rootView, id);
      if (tvButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.tvButtonTitle;
      TextView tvButtonTitle = ViewFinder.findView(rootView, id);
      if (tvButtonTitle == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewFinder.findView(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvRemainingTrip;
      TextView tvRemainingTrip = ViewFinder.findView(rootView, id);
      if (tvRemainingTrip == null) {
        break missingId;
      }

      return new RoutePointBinding((FrameLayout) rootView, backgroundContainer, cComment,
          cvComment, cvPointButton, flButtonEndFirstIcon, flButtonEndSecondIcon, ivAddressIcon,
          ivAddressLoader, ivButtonEndFirstIcon, ivButtonEndFirstIconOld, ivButtonEndSecondIcon,
          ivButtonEndSecondIconOld, tvButtonHint, tvButtonSubtitle, tvButtonTitle, tvComment,
          tvRemainingTrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

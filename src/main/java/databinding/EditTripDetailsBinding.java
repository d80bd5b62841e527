package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.priravik.feature.widget.OrderActionButtonView;
import com.priravik.feature.widget.PriceTextAccentButton;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the edit_trip_details layout views: the tariff categories with their
 * loading shimmer, the time, payment and details buttons with their placeholders, the warning
 * button, the rent agreement line and the price button; every field is non-null after bind.
 */
public final class EditTripDetailsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OrderActionButtonView bDetails;

  @NonNull
  public final ShapeableImageView bDetailsShimmer;

  @NonNull
  public final OrderActionButtonView bPayment;

  @NonNull
  public final ShapeableImageView bPaymentShimmer;

  @NonNull
  public final OrderActionButtonView bTime;

  @NonNull
  public final OrderActionButtonView bWarning;

  @NonNull
  public final LinearLayout bottomContent;

  @NonNull
  public final PriceTextAccentButton priceButton;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final ShimmerCategoriesBinding shimmerCategories;

  @NonNull
  public final TextView tvRentCarAgreement;

  private EditTripDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull OrderActionButtonView bDetails, @NonNull ShapeableImageView bDetailsShimmer,
      @NonNull OrderActionButtonView bPayment, @NonNull ShapeableImageView bPaymentShimmer,
      @NonNull OrderActionButtonView bTime, @NonNull OrderActionButtonView bWarning,
      @NonNull LinearLayout bottomContent, @NonNull PriceTextAccentButton priceButton,
      @NonNull RecyclerView rvCategories, @NonNull ShimmerCategoriesBinding shimmerCategories,
      @NonNull TextView tvRentCarAgreement) {
    this.rootView = rootView;
    this.bDetails = bDetails;
    this.bDetailsShimmer = bDetailsShimmer;
    this.bPayment = bPayment;
    this.bPaymentShimmer = bPaymentShimmer;
    this.bTime = bTime;
    this.bWarning = bWarning;
    this.bottomContent = bottomContent;
    this.priceButton = priceButton;
    this.rvCategories = rvCategories;
    this.shimmerCategories = shimmerCategories;
    this.tvRentCarAgreement = tvRentCarAgreement;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTripDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTripDetailsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_trip_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTripDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.bDetails;
      OrderActionButtonView bDetails = ViewFinder.findView(rootView, id);
      if (bDetails == null) {
        break missingId;
      }

      id = R.id.bDetailsShimmer;
      ShapeableImageView bDetailsShimmer = ViewFinder.findView(rootView, id);
      if (bDetailsShimmer == null) {
        break missingId;
      }

      id = R.id.bPayment;
      OrderActionButtonView bPayment = ViewFinder.findView(rootView, id);
      if (bPayment == null) {
        break missingId;
      }

      id = R.id.bPaymentShimmer;
      ShapeableImageView bPaymentShimmer = ViewFinder.findView(rootView, id);
      if (bPaymentShimmer == null) {
        break missingId;
      }

      id = R.id.bTime;
      OrderActionButtonView bTime = ViewFinder.findView(rootView, id);
      if (bTime == null) {
        break missingId;
      }

      id = R.id.bWarning;
      OrderActionButtonView bWarning = ViewFinder.findView(rootView, id);
      if (bWarning == null) {
        break missingId;
      }

      id = R.id.bottomContent;
      LinearLayout bottomContent = ViewFinder.findView(rootView, id);
      if (bottomContent == null) {
        break missingId;
      }

      id = R.id.priceButton;
      PriceTextAccentButton priceButton = ViewFinder.findView(rootView, id);
      if (priceButton == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = ViewFinder.findView(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.shimmerCategories;
      View shimmerCategoriesView = ViewFinder.findView(rootView, id);
      if (shimmerCategoriesView == null) {
        break missingId;
      }
      ShimmerCategoriesBinding shimmerCategories = ShimmerCategoriesBinding.bind(shimmerCategoriesView);

      id = R.id.tvRentCarAgreement;
      TextView tvRentCarAgreement = ViewFinder.findView(rootView, id);
      if (tvRentCarAgreement == null) {
        break missingId;
      }

      return new EditTripDetailsBinding((LinearLayout) rootView, bDetails, bDetailsShimmer,
          bPayment, bPaymentShimmer, bTime, bWarning, bottomContent, priceButton, rvCategories,
          shimmerCategories, tvRentCarAgreement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

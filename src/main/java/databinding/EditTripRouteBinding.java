package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the edit_trip_route layout views: the route block with its date and
 * payment method buttons; every field is non-null after bind.
 */
public final class EditTripRouteBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final View dateButton;

  @NonNull
  public final View paymentMethodButton;

  private EditTripRouteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull View dateButton,
      @NonNull View paymentMethodButton) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.dateButton = dateButton;
    this.paymentMethodButton = paymentMethodButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTripRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTripRouteBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_trip_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTripRouteBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.containerLayout;
      LinearLayout containerLayout = ViewFinder.findView(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.dateButton;
      View dateButton = ViewFinder.findView(rootView, id);
      if (dateButton == null) {
        break missingId;
      }

      id = R.id.paymentMethodButton;
      View paymentMethodButton = ViewFinder.findView(rootView, id);
      if (paymentMethodButton == null) {
        break missingId;
      }

      return new EditTripRouteBinding((LinearLayout) rootView, containerLayout, dateButton,
          paymentMethodButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

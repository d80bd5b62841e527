package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the orderWithoutAddress layout views; every field is non-null after bind.
 */
public final class OrderWithoutAddressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View addressOnMap;

  private OrderWithoutAddressBinding(@NonNull ConstraintLayout rootView, @NonNull View addressOnMap) {
    this.rootView = rootView;
    this.addressOnMap = addressOnMap;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderWithoutAddressBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.orderWithoutAddress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderWithoutAddressBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.addressOnMap;
      View addressOnMap = ViewFinder.findView(rootView, id);
      if (addressOnMap == null) {
        break missingId;
      }

      return new OrderWithoutAddressBinding((ConstraintLayout) rootView, addressOnMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

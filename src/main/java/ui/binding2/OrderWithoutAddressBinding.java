package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View orderWithoutAddress;

  @NonNull
  public final TextView text;

  private OrderWithoutAddressBinding(@NonNull ConstraintLayout rootView, @NonNull View addressOnMap,
      @NonNull ImageView icon, @NonNull View orderWithoutAddress, @NonNull TextView text) {
    this.rootView = rootView;
    this.addressOnMap = addressOnMap;
    this.icon = icon;
    this.orderWithoutAddress = orderWithoutAddress;
    this.text = text;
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

      id = R.id.icon;
      ImageView icon = ViewFinder.findView(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.orderWithoutAddress;
      View orderWithoutAddress = ViewFinder.findView(rootView, id);
      if (orderWithoutAddress == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewFinder.findView(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new OrderWithoutAddressBinding((ConstraintLayout) rootView, addressOnMap, icon, orderWithoutAddress,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

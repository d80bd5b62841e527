package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * One trip with a debt (layout trip_detail): the amount owed and the list of its addresses.
 */
public final class TripDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView debtAmount;

  @NonNull
  public final RecyclerView routePoints;

  private TripDetailBinding(@NonNull View rootView, @NonNull TextView debtAmount,
      @NonNull RecyclerView routePoints) {
    this.rootView = rootView;
    this.debtAmount = debtAmount;
    this.routePoints = routePoints;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.debtAmount;
      TextView debtAmount = ViewBindings.findChildViewById(rootView, id);
      if (debtAmount == null) {
        break missingId;
      }

      id = R.id.routePoints;
      RecyclerView routePoints = ViewBindings.findChildViewById(rootView, id);
      if (routePoints == null) {
        break missingId;
      }

      return new TripDetailBinding(rootView, debtAmount, routePoints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

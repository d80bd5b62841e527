package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the joint_trip_map_controls layout views: the map's zoom, my-location
 * and map-options buttons; every field is non-null after bind.
 */
public final class JointTripMapControlsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabMapOptions;

  @NonNull
  public final FloatingActionButton fabMyLocation;

  @NonNull
  public final FloatingActionButton zoomIn;

  @NonNull
  public final FloatingActionButton zoomOut;

  private JointTripMapControlsBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabMapOptions, @NonNull FloatingActionButton fabMyLocation,
      @NonNull FloatingActionButton zoomIn, @NonNull FloatingActionButton zoomOut) {
    this.rootView = rootView;
    this.fabMapOptions = fabMapOptions;
    this.fabMyLocation = fabMyLocation;
    this.zoomIn = zoomIn;
    this.zoomOut = zoomOut;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JointTripMapControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JointTripMapControlsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.joint_trip_map_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JointTripMapControlsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.fabMapOptions;
      FloatingActionButton fabMapOptions = ViewFinder.findView(rootView, id);
      if (fabMapOptions == null) {
        break missingId;
      }

      id = R.id.fabMyLocation;
      FloatingActionButton fabMyLocation = ViewFinder.findView(rootView, id);
      if (fabMyLocation == null) {
        break missingId;
      }

      id = R.id.zoomIn;
      FloatingActionButton zoomIn = ViewFinder.findView(rootView, id);
      if (zoomIn == null) {
        break missingId;
      }

      id = R.id.zoomOut;
      FloatingActionButton zoomOut = ViewFinder.findView(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }

      return new JointTripMapControlsBinding((LinearLayout) rootView, fabMapOptions, fabMyLocation,
          zoomIn, zoomOut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

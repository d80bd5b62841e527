package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the map_marker layout views: the pin (its base, pulse and circle
 * backgrounds, icon and bounce icon) and the label above it; every field is non-null after bind.
 */
public final class MapMarkerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View baseView;

  @NonNull
  public final ImageView bounceIcon;

  @NonNull
  public final View circleView;

  @NonNull
  public final LinearLayout labelContainer;

  @NonNull
  public final FrameLayout markerContainer;

  @NonNull
  public final ImageView markerIcon;

  @NonNull
  public final View pulseView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  private MapMarkerBinding(@NonNull FrameLayout rootView, @NonNull View baseView,
      @NonNull ImageView bounceIcon, @NonNull View circleView,
      @NonNull LinearLayout labelContainer, @NonNull FrameLayout markerContainer,
      @NonNull ImageView markerIcon, @NonNull View pulseView, @NonNull TextView subtitleView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.baseView = baseView;
    this.bounceIcon = bounceIcon;
    this.circleView = circleView;
    this.labelContainer = labelContainer;
    this.markerContainer = markerContainer;
    this.markerIcon = markerIcon;
    this.pulseView = pulseView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapMarkerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapMarkerBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.baseView;
      View baseView = ViewFinder.findView(rootView, id);
      if (baseView == null) {
        break missingId;
      }

      id = R.id.bounceIcon;
      ImageView bounceIcon = ViewFinder.findView(rootView, id);
      if (bounceIcon == null) {
        break missingId;
      }

      id = R.id.circleView;
      View circleView = ViewFinder.findView(rootView, id);
      if (circleView == null) {
        break missingId;
      }

      id = R.id.labelContainer;
      LinearLayout labelContainer = ViewFinder.findView(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.markerContainer;
      FrameLayout markerContainer = ViewFinder.findView(rootView, id);
      if (markerContainer == null) {
        break missingId;
      }

      id = R.id.markerIcon;
      ImageView markerIcon = ViewFinder.findView(rootView, id);
      if (markerIcon == null) {
        break missingId;
      }

      id = R.id.pulseView;
      View pulseView = ViewFinder.findView(rootView, id);
      if (pulseView == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = ViewFinder.findView(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewFinder.findView(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new MapMarkerBinding((FrameLayout) rootView, baseView, bounceIcon, circleView,
          labelContainer, markerContainer, markerIcon, pulseView, subtitleView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

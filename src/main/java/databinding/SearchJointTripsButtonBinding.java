package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the search_joint_trips_button layout views: the button, and at its end
 * the icon, the loader and the trips-count badge frame; every field is non-null after bind.
 */
public final class SearchJointTripsButtonBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View button;

  @NonNull
  public final FrameLayout flEndBadgeContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar pbEndLoader;

  private SearchJointTripsButtonBinding(@NonNull FrameLayout rootView, @NonNull View button,
      @NonNull FrameLayout flEndBadgeContainer, @NonNull ImageView icon,
      @NonNull ProgressBar pbEndLoader) {
    this.rootView = rootView;
    this.button = button;
    this.flEndBadgeContainer = flEndBadgeContainer;
    this.icon = icon;
    this.pbEndLoader = pbEndLoader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchJointTripsButtonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_joint_trips_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchJointTripsButtonBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.button;
      View button = ViewFinder.findView(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.flEndBadgeContainer;
      FrameLayout flEndBadgeContainer = ViewFinder.findView(rootView, id);
      if (flEndBadgeContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewFinder.findView(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.pbEndLoader;
      ProgressBar pbEndLoader = ViewFinder.findView(rootView, id);
      if (pbEndLoader == null) {
        break missingId;
      }

      return new SearchJointTripsButtonBinding((FrameLayout) rootView, button, flEndBadgeContainer, icon, pbEndLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

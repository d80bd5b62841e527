package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.ShimmerPriravikLayout;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the shimmer_categories layout views: the row of tariff placeholders
 * shown while the categories load; every field is non-null after bind.
 */
public final class ShimmerCategoriesBinding {
  @NonNull
  private final ShimmerPriravikLayout rootView;

  @NonNull
  public final LinearLayout shimmerContainer;

  private ShimmerCategoriesBinding(@NonNull ShimmerPriravikLayout rootView,
      @NonNull LinearLayout shimmerContainer) {
    this.rootView = rootView;
    this.shimmerContainer = shimmerContainer;
  }

  @NonNull
  public ShimmerPriravikLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerCategoriesBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.shimmer_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.shimmerContainer;
      LinearLayout shimmerContainer = ViewFinder.findView(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      return new ShimmerCategoriesBinding((ShimmerPriravikLayout) rootView, shimmerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

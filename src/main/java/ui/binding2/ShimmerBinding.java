package ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;
import com.priravik.feature.widget.ShimmerPriravikLayout;
import res.ViewIds;

public final class ShimmerBinding {
  @NonNull
  private final ShimmerPriravikLayout rootView;

  @NonNull
  public final LinearLayout container;

  private ShimmerBinding(@NonNull ShimmerPriravikLayout rootView, @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.container = content;
  }

  @NonNull
  public ShimmerPriravikLayout getRoot() {
    return rootView;
  }

  /**
   * Only bind is offered: callers pass an already inflated view, and its root must be a
   * ShimmerPriravikLayout or the cast below fails.
   */
  @NonNull
  public static ShimmerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new ShimmerBinding((ShimmerPriravikLayout) rootView, content);
    }
    // id is the content id here, since it is the only lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

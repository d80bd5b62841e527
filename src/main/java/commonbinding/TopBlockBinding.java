package commonbinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the views of the included commonbinding_top_block layout; every field is non-null after bind.
 */
public final class TopBlockBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private TopBlockBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBlockBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewFinder.findView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new TopBlockBinding((FrameLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

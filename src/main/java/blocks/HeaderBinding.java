package blocks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the views of the included blocks_header layout, a panel's header with
 * its title; every field is non-null after bind.
 */
public final class HeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView scrollView;

  private HeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView scrollView) {
    this.rootView = rootView;
    this.scrollView = scrollView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.scrollView;
      TextView scrollView = ViewFinder.findView(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new HeaderBinding((FrameLayout) rootView, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

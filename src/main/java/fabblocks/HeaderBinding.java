package fabblocks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the views of the included fabblocks_header layout; every field is non-null after bind.
 */
public final class HeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvDescription;

  private HeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView tvHeader, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.tvHeader = tvHeader;
    this.tvDescription = tvDescription;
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
      id = R.id.tvHeader;
      TextView tvHeader = ViewFinder.findView(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewFinder.findView(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      return new HeaderBinding((FrameLayout) rootView, tvHeader, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

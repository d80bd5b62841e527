package fabblocks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the views of the included fabblocks_bottom_block layout; every field is non-null after bind.
 */
public final class BottomBlockBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvMessage;

  private BottomBlockBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView image, @NonNull TextView title, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.tvMessage = tvMessage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBlockBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.image;
      LottieAnimationView image = ViewFinder.findView(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewFinder.findView(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewFinder.findView(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new BottomBlockBinding((FrameLayout) rootView, image, title, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

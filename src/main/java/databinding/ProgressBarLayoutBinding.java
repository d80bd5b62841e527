package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the progress_bar_layout views that PriravikProgressBar fills: the
 * spinner with its icon and the message in contentView, and the mascot picture shown in its place;
 * every field is non-null after bind.
 */
public final class ProgressBarLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView mascotView;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final ShimmerFrameLayout shimmerView;

  @NonNull
  public final TextView tvProgressMessage;

  private ProgressBarLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentView,
      @NonNull ImageView iconView, @NonNull ImageView mascotView,
      @NonNull ProgressBar progressSpinner, @NonNull ShimmerFrameLayout shimmerView,
      @NonNull TextView tvProgressMessage) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.iconView = iconView;
    this.mascotView = mascotView;
    this.progressSpinner = progressSpinner;
    this.shimmerView = shimmerView;
    this.tvProgressMessage = tvProgressMessage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.contentView;
      LinearLayout contentView = ViewFinder.findView(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewFinder.findView(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.mascotView;
      ImageView mascotView = ViewFinder.findView(rootView, id);
      if (mascotView == null) {
        break missingId;
      }

      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewFinder.findView(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.shimmerView;
      ShimmerFrameLayout shimmerView = ViewFinder.findView(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }

      id = R.id.tvProgressMessage;
      TextView tvProgressMessage = ViewFinder.findView(rootView, id);
      if (tvProgressMessage == null) {
        break missingId;
      }

      return new ProgressBarLayoutBinding((FrameLayout) rootView, contentView, iconView, mascotView,
          progressSpinner, shimmerView, tvProgressMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

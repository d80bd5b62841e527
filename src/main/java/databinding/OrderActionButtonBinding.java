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
 * Holds typed references to the order_action_button layout views: the clickable row with its start
 * and end icons and text, and the badge frame; every field is non-null after bind.
 */
public final class OrderActionButtonBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flBadgeContainer;

  @NonNull
  public final ImageView ivEndIcon;

  @NonNull
  public final ImageView ivStartIcon;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvText;

  private OrderActionButtonBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flBadgeContainer, @NonNull ImageView ivEndIcon,
      @NonNull ImageView ivStartIcon, @NonNull LinearLayout llContainer, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.flBadgeContainer = flBadgeContainer;
    this.ivEndIcon = ivEndIcon;
    this.ivStartIcon = ivStartIcon;
    this.llContainer = llContainer;
    this.tvText = tvText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderActionButtonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderActionButtonBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.flBadgeContainer;
      FrameLayout flBadgeContainer = ViewFinder.findView(rootView, id);
      if (flBadgeContainer == null) {
        break missingId;
      }

      id = R.id.ivEndIcon;
      ImageView ivEndIcon = ViewFinder.findView(rootView, id);
      if (ivEndIcon == null) {
        break missingId;
      }

      id = R.id.ivStartIcon;
      ImageView ivStartIcon = ViewFinder.findView(rootView, id);
      if (ivStartIcon == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = ViewFinder.findView(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewFinder.findView(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new OrderActionButtonBinding((FrameLayout) rootView, flBadgeContainer, ivEndIcon, ivStartIcon, llContainer, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

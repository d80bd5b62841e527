package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the switch_view layout views: the two-label switch and its left and
 * right labels over it; every field is non-null after bind.
 */
public final class SwitchViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout llSwitchText;

  @NonNull
  public final SwitchCompat sSwitch;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  private SwitchViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LinearLayout llSwitchText, @NonNull SwitchCompat sSwitch, @NonNull TextView tvLeft,
      @NonNull TextView tvRight) {
    this.rootView = rootView;
    this.container = container;
    this.llSwitchText = llSwitchText;
    this.sSwitch = sSwitch;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchViewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewFinder.findView(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.llSwitchText;
      LinearLayout llSwitchText = ViewFinder.findView(rootView, id);
      if (llSwitchText == null) {
        break missingId;
      }

      id = R.id.sSwitch;
      SwitchCompat sSwitch = ViewFinder.findView(rootView, id);
      if (sSwitch == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = ViewFinder.findView(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewFinder.findView(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      return new SwitchViewBinding((FrameLayout) rootView, container, llSwitchText, sSwitch,
          tvLeft, tvRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package common;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Holds typed references to the views of the included common_included_layout layout; every field is non-null after bind.
 */
public final class IncludedLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  private IncludedLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new IncludedLayoutBinding((FrameLayout) rootView);
  }
}

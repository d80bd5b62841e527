package shared;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Holds typed references to the views of the included shared_progress layout; every field is non-null after bind.
 */
public final class ProgressBinding {
  @NonNull
  private final FrameLayout rootView;

  private ProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ProgressBinding((FrameLayout) rootView);
  }
}

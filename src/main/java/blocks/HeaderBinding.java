package blocks;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Holds typed references to the views of the included blocks_header layout; every field is non-null after bind.
 */
public final class HeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  private HeaderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new HeaderBinding((FrameLayout) rootView);
  }
}

package commonbinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Holds typed references to the views of the included commonbinding_header3 layout; every field is non-null after bind.
 */
public final class HeaderBinding3 {
  @NonNull
  private final FrameLayout rootView;

  private HeaderBinding3(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding3 bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new HeaderBinding3((FrameLayout) rootView);
  }
}

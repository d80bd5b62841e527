package commonbinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Holds typed references to the views of the included commonbinding_bottom_sheet layout; every field is non-null after bind.
 */
public final class BottomSheetBinding {
  @NonNull
  private final FrameLayout rootView;

  private BottomSheetBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BottomSheetBinding((FrameLayout) rootView);
  }
}

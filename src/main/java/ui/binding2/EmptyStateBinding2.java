package ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Holds the emptyState2 layout root.
 */
public final class EmptyStateBinding2 {
  @NonNull
  private final FrameLayout rootView;

  private EmptyStateBinding2(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding2 bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new EmptyStateBinding2((FrameLayout) rootView);
  }
}

package common;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Holds typed references to the views of the included common_otp_header layout; every field is non-null after bind.
 */
public final class OtpHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  private OtpHeaderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new OtpHeaderBinding((FrameLayout) rootView);
  }
}

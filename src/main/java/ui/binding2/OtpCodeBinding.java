/*
 * Binds an already inflated ConstraintLayout holding an OTP entry view and a hint text; there is
 * no inflate method, so callers must supply the view. bind looks up the OTP view, then the hint,
 * and throws a NullPointerException naming the first missing id.
 */
package ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mukeshsolanki.OtpView;

import ids.ViewIds;
import views.ViewFinder;

public final class OtpCodeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OtpView otpView;

  @NonNull
  public final TextView hintText;

  private OtpCodeBinding(@NonNull ConstraintLayout rootView, @NonNull OtpView otpView,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.otpView = otpView;
    this.hintText = hintText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.otpView;
      OtpView otpView = ViewFinder.findChildViewById(rootView, id);
      if (otpView == null) {
        break missingId;
      }

      id = ViewIds.hintText;
      TextView hintText = ViewFinder.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after both children are found.
      return new OtpCodeBinding((ConstraintLayout) rootView, otpView, hintText);
    }
    // Resolves the id of the failed lookup to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

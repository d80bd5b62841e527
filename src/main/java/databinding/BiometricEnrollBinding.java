package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.TextAccentButton;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the biometric_enroll layout views; every field is non-null after bind.
 */
public final class BiometricEnrollBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View skipButton;

  @NonNull
  public final TextAccentButton enableButton;

  private BiometricEnrollBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull View skipButton, @NonNull TextAccentButton enableButton) {
    this.rootView = rootView;
    this.image = image;
    this.skipButton = skipButton;
    this.enableButton = enableButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricEnrollBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.biometric_enroll, null, false));
  }

  @NonNull
  public static BiometricEnrollBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.image;
      ImageView image = ViewFinder.findView(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.skipButton;
      View skipButton = ViewFinder.findView(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.enableButton;
      TextAccentButton enableButton = ViewFinder.findView(rootView, id);
      if (enableButton == null) {
        break missingId;
      }

      return new BiometricEnrollBinding((LinearLayout) rootView, image, skipButton, enableButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mukeshsolanki.OtpView;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the biometric_pin layout views; every field is non-null after bind.
 * The keypad's digit keys carry the tags "0".."9".
 */
public final class BiometricPinBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OtpView pin;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ViewGroup keypad;

  @NonNull
  public final View actionButton;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final View btnSkip;

  @NonNull
  public final View btnLogout;

  private BiometricPinBinding(@NonNull LinearLayout rootView, @NonNull OtpView pin,
      @NonNull TextView errorText, @NonNull ViewGroup keypad, @NonNull View actionButton,
      @NonNull ImageView actionIcon, @NonNull View btnSkip, @NonNull View btnLogout) {
    this.rootView = rootView;
    this.pin = pin;
    this.errorText = errorText;
    this.keypad = keypad;
    this.actionButton = actionButton;
    this.actionIcon = actionIcon;
    this.btnSkip = btnSkip;
    this.btnLogout = btnLogout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricPinBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.biometric_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiometricPinBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.pin;
      OtpView pin = ViewFinder.findView(rootView, id);
      if (pin == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewFinder.findView(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.keypad;
      ViewGroup keypad = ViewFinder.findView(rootView, id);
      if (keypad == null) {
        break missingId;
      }

      id = R.id.actionButton;
      View actionButton = ViewFinder.findView(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionIcon;
      ImageView actionIcon = ViewFinder.findView(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      View btnSkip = ViewFinder.findView(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      View btnLogout = ViewFinder.findView(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      return new BiometricPinBinding((LinearLayout) rootView, pin, errorText, keypad, actionButton,
          actionIcon, btnSkip, btnLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

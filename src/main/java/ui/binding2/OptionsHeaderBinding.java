package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.priravik.feature.phones.PhoneEditText;

import res.R;
import views.ViewFinder;

/**
 * Binding for R.layout.options_header, the head of the order options screen: the comment, the
 * other passenger's phone with its contact-picker icon, the payment row and the debug button;
 * every field is non-null after bind.
 */
public final class OptionsHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText comment;

  @NonNull
  public final View debugButton;

  @NonNull
  public final LinearLayout paymentContainer;

  @NonNull
  public final PhoneEditText phone;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final TextInputLayout phoneLayout;

  private OptionsHeaderBinding(@NonNull LinearLayout rootView, @NonNull EditText comment,
      @NonNull View debugButton, @NonNull LinearLayout paymentContainer,
      @NonNull PhoneEditText phone, @NonNull LinearLayout phoneContainer,
      @NonNull TextInputLayout phoneLayout) {
    this.rootView = rootView;
    this.comment = comment;
    this.debugButton = debugButton;
    this.paymentContainer = paymentContainer;
    this.phone = phone;
    this.phoneContainer = phoneContainer;
    this.phoneLayout = phoneLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.options_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.comment;
      EditText comment = ViewFinder.findView(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.debugButton;
      View debugButton = ViewFinder.findView(rootView, id);
      if (debugButton == null) {
        break missingId;
      }

      id = R.id.paymentContainer;
      LinearLayout paymentContainer = ViewFinder.findView(rootView, id);
      if (paymentContainer == null) {
        break missingId;
      }

      id = R.id.phone;
      PhoneEditText phone = ViewFinder.findView(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneContainer;
      LinearLayout phoneContainer = ViewFinder.findView(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.phoneLayout;
      TextInputLayout phoneLayout = ViewFinder.findView(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      return new OptionsHeaderBinding((LinearLayout) rootView, comment, debugButton,
          paymentContainer, phone, phoneContainer, phoneLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import res.R;
import views.ViewFinder;

/**
 * Binds the text input form. switchRow is not looked up by ID: it is the root itself, so switchRow
 * and getRoot() return the same LinearLayout.
 */
public final class TextInputFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText editTextField;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final ButtonPairBinding footer;

  @NonNull
  public final LinearLayout switchRow;

  @NonNull
  public final SwitchCompat switchOne;

  @NonNull
  public final SwitchCompat switchTwo;

  @NonNull
  public final TextInputLayout firstLayout;

  @NonNull
  public final TextInputLayout secondLayout;

  private TextInputFormBinding(@NonNull LinearLayout rootView,
                               @NonNull TextInputEditText editTextField, @NonNull TextInputEditText secondInput,
                               @NonNull ButtonPairBinding footer, @NonNull LinearLayout switchRow,
                               @NonNull SwitchCompat switchOne, @NonNull SwitchCompat switchTwo,
                               @NonNull TextInputLayout firstLayout, @NonNull TextInputLayout secondLayout) {
    this.rootView = rootView;
    this.editTextField = editTextField;
    this.secondInput = secondInput;
    this.footer = footer;
    this.switchRow = switchRow;
    this.switchOne = switchOne;
    this.switchTwo = switchTwo;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.textInputForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextInputEditText editTextField;
      editTextField = (TextInputEditText) ViewFinder.findChild(rootView, R.id.editTextField);
      if (editTextField == null) {
        id = R.id.editTextField;
        break missingId;
      }

      // The second edit field is found under R.id.inputSpace, not under an ID named after the
      // field. It is cast to TextInputEditText only after the null check.
      View inputSpace;
      inputSpace = ViewFinder.findChild(rootView, R.id.inputSpace);
      if (inputSpace == null) {
        id = R.id.inputSpace;
        break missingId;
      }
      TextInputEditText secondInput = (TextInputEditText) inputSpace;

      View footer;
      footer = ViewFinder.findChild(rootView, R.id.footer);
      if (footer == null) {
        id = R.id.footer;
        break missingId;
      }
      // footer gets its own binding, which checks its own IDs and can throw before the remaining
      // lookups here run.
      ButtonPairBinding footerBinding = ButtonPairBinding.bind(footer);
      // The root is cast rather than found. A root that is not a LinearLayout throws
      // ClassCastException here, before the switch and layout lookups.
      LinearLayout switchRow = (LinearLayout) rootView;

      SwitchCompat switchOne;
      switchOne = (SwitchCompat) ViewFinder.findChild(rootView, R.id.switchOne);
      if (switchOne == null) {
        id = R.id.switchOne;
        break missingId;
      }

      SwitchCompat switchTwo;
      switchTwo = (SwitchCompat) ViewFinder.findChild(rootView, R.id.switchTwo);
      if (switchTwo == null) {
        id = R.id.switchTwo;
        break missingId;
      }

      TextInputLayout firstLayout;
      firstLayout = (TextInputLayout) ViewFinder.findChild(rootView, R.id.firstLayout);
      if (firstLayout == null) {
        id = R.id.firstLayout;
        break missingId;
      }

      TextInputLayout secondLayout;
      secondLayout = (TextInputLayout) ViewFinder.findChild(rootView, R.id.secondLayout);
      if (secondLayout == null) {
        id = R.id.secondLayout;
        break missingId;
      }

      // The same LinearLayout is passed twice, as the root and as switchRow.
      return new TextInputFormBinding(switchRow, editTextField, secondInput, footerBinding, switchRow,
          switchOne, switchTwo, firstLayout, secondLayout);
    }
    // Only the first missing ID reaches the message, as its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

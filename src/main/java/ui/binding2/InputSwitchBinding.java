/*
 * Binds the input-and-switch layout to typed fields. inflate builds the tree from
 * LayoutIds.inputSwitch, optionally attaches it, and calls bind. bind finds two text inputs, a
 * footer that it wraps in a ButtonPairBinding, and a switch. It uses the root itself as switchRow.
 * If any required child is missing, bind throws instead of returning a partly filled binding.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class InputSwitchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText firstInput;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final ButtonPairBinding footer;

  /**
   * Holds the root LinearLayout itself, so it is identical to what getRoot returns.
   */
  @NonNull
  public final LinearLayout switchRow;

  @NonNull
  public final SwitchCompat switchControl;

  private InputSwitchBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText firstInput,
                             @NonNull TextInputEditText secondInput, @NonNull ButtonPairBinding footer,
                             @NonNull LinearLayout switchRow, @NonNull SwitchCompat switchControl) {
    this.rootView = rootView;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.footer = footer;
    this.switchRow = switchRow;
    this.switchControl = switchControl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputSwitchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it after
    // inflation.
    View root = inflater.inflate(LayoutIds.inputSwitch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its ID and breaks out to the exception code. The order decides
    // which ID is reported: with firstInput and switchControl both missing, the message names
    // firstInput.
    missingId: {
      TextInputEditText firstInput;
      firstInput = (TextInputEditText) ViewFinder.findChild(rootView, ViewIds.firstInput);
      if (firstInput == null) {
        id = ViewIds.firstInput;
        break missingId;
      }

      TextInputEditText secondInput;
      secondInput = (TextInputEditText) ViewFinder.findChild(rootView, ViewIds.secondInput);
      if (secondInput == null) {
        id = ViewIds.secondInput;
        break missingId;
      }

      View footer;
      footer = ViewFinder.findChild(rootView, ViewIds.footer);
      if (footer == null) {
        id = ViewIds.footer;
        break missingId;
      }
      // The footer is bound before switchControl is checked. If switchControl is then missing,
      // this nested binding is discarded when the exception is thrown.
      ButtonPairBinding footerBinding = ButtonPairBinding.bind(footer);
      // Throws ClassCastException if the root is not a LinearLayout.
      LinearLayout switchRow = (LinearLayout) rootView;

      SwitchCompat switchControl;
      switchControl = (SwitchCompat) ViewFinder.findChild(rootView, ViewIds.switchControl);
      if (switchControl == null) {
        id = ViewIds.switchControl;
        break missingId;
      }

      // The same switchRow object fills both the root and switchRow parameters.
      return new InputSwitchBinding(switchRow, firstInput, secondInput, footerBinding, switchRow,
          switchControl);
    }
    // Reached only via a break, with id holding the first missing view's resource ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a text input form with two input fields, their TextInputLayouts, two switches and a
 * footer. inflate builds the tree from LayoutIds.textInputForm and calls bind. bind finds each
 * child in turn, wraps the footer in a ButtonPairBinding, and uses the root itself as switchRow.
 * It throws a NullPointerException naming the first child it cannot find.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class TextInputFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText editTextField;

  /**
   * Found under the inputSpace ID, not under an ID named for this field.
   */
  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final ButtonPairBinding footer;

  /**
   * The root LinearLayout itself, the same object getRoot returns.
   */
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
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.textInputForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputFormBinding bind(@NonNull View rootView) {
    int id;
    // Order of lookups: editTextField, inputSpace, footer, switchOne, switchTwo, firstLayout,
    // secondLayout. With switchOne and secondLayout both missing, the message names switchOne.
    missingId: {
      TextInputEditText editTextField;
      editTextField = (TextInputEditText) ViewFinder.findChild(rootView, ViewIds.editTextField);
      if (editTextField == null) {
        id = ViewIds.editTextField;
        break missingId;
      }

      // The null check uses the generic View type. The cast to TextInputEditText happens
      // afterwards and throws ClassCastException if the view is another type.
      View inputSpace;
      inputSpace = ViewFinder.findChild(rootView, ViewIds.inputSpace);
      if (inputSpace == null) {
        id = ViewIds.inputSpace;
        break missingId;
      }
      TextInputEditText secondInput = (TextInputEditText) inputSpace;

      View footer;
      footer = ViewFinder.findChild(rootView, ViewIds.footer);
      if (footer == null) {
        id = ViewIds.footer;
        break missingId;
      }
      // The footer binding is created before the switches and layouts are checked, so a later
      // missing ID discards it.
      ButtonPairBinding footerBinding = ButtonPairBinding.bind(footer);
      // Throws ClassCastException if the root is not a LinearLayout.
      LinearLayout switchRow = (LinearLayout) rootView;

      SwitchCompat switchOne;
      switchOne = (SwitchCompat) ViewFinder.findChild(rootView, ViewIds.switchOne);
      if (switchOne == null) {
        id = ViewIds.switchOne;
        break missingId;
      }

      SwitchCompat switchTwo;
      switchTwo = (SwitchCompat) ViewFinder.findChild(rootView, ViewIds.switchTwo);
      if (switchTwo == null) {
        id = ViewIds.switchTwo;
        break missingId;
      }

      TextInputLayout firstLayout;
      firstLayout = (TextInputLayout) ViewFinder.findChild(rootView, ViewIds.firstLayout);
      if (firstLayout == null) {
        id = ViewIds.firstLayout;
        break missingId;
      }

      TextInputLayout secondLayout;
      secondLayout = (TextInputLayout) ViewFinder.findChild(rootView, ViewIds.secondLayout);
      if (secondLayout == null) {
        id = ViewIds.secondLayout;
        break missingId;
      }

      // switchRow is passed both as the root and as the switchRow field.
      return new TextInputFormBinding(switchRow, editTextField, secondInput, footerBinding, switchRow,
          switchOne, switchTwo, firstLayout, secondLayout);
    }
    // Only reached via a break, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the buttons form layout to typed fields. inflate builds the view tree from
 * LayoutIds.buttonsForm and hands its root to bind, which looks up each required child by ID. bind
 * either returns a binding with every field set or throws a NullPointerException naming the first
 * missing child. The footer subtree is wrapped in its own ButtonPairBinding. The root view also
 * serves as switchRow, so getRoot and switchRow return the same LinearLayout.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class ButtonsFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  /**
   * Nested binding over the footer subtree, created by ButtonPairBinding.bind while this class is
   * being bound.
   */
  @NonNull
  public final ButtonPairBinding footer;

  /**
   * This is the same object as the private root, because bind casts rootView itself instead of
   * looking up a child.
   */
  @NonNull
  public final LinearLayout switchRow;

  @NonNull
  public final SwitchCompat buttonsSwitch;

  @NonNull
  public final TextView buttonsText;

  private ButtonsFormBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton firstButton,
                             @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton,
                             @NonNull ButtonPairBinding footer, @NonNull LinearLayout switchRow,
                             @NonNull SwitchCompat buttonsSwitch, @NonNull TextView buttonsText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.footer = footer;
    this.switchRow = switchRow;
    this.buttonsSwitch = buttonsSwitch;
    this.buttonsText = buttonsText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonsFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without adding the
    // view. The optional add is done explicitly below. When attachToParent is true, parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(LayoutIds.buttonsForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonsFormBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null stores its ID and breaks out of this labeled block. That skips
    // the constructor and falls through to the exception after the block. Lookups run in this
    // fixed order, so if secondButton and buttonsText are both absent, only secondButton is
    // reported.
    missingId: {
      MaterialButton firstButton;
      firstButton = (MaterialButton) ViewFinder.findChild(rootView, ViewIds.firstButton);
      if (firstButton == null) {
        id = ViewIds.firstButton;
        break missingId;
      }

      MaterialButton secondButton;
      secondButton = (MaterialButton) ViewFinder.findChild(rootView, ViewIds.secondButton);
      if (secondButton == null) {
        id = ViewIds.secondButton;
        break missingId;
      }

      MaterialButton thirdButton;
      thirdButton = (MaterialButton) ViewFinder.findChild(rootView, ViewIds.thirdButton);
      if (thirdButton == null) {
        id = ViewIds.thirdButton;
        break missingId;
      }

      View footer;
      footer = ViewFinder.findChild(rootView, ViewIds.footer);
      if (footer == null) {
        id = ViewIds.footer;
        break missingId;
      }
      // The footer is bound before the switch and text lookups, so a failure inside
      // ButtonPairBinding.bind stops bind before those IDs are checked.
      ButtonPairBinding footerBinding = ButtonPairBinding.bind(footer);
      // Casts the root rather than searching its children; this throws ClassCastException if the
      // inflated root is not a LinearLayout.
      LinearLayout switchRow = (LinearLayout) rootView;

      SwitchCompat buttonsSwitch;
      buttonsSwitch = (SwitchCompat) ViewFinder.findChild(rootView, ViewIds.buttonsSwitch);
      if (buttonsSwitch == null) {
        id = ViewIds.buttonsSwitch;
        break missingId;
      }

      TextView buttonsText;
      buttonsText = (TextView) ViewFinder.findChild(rootView, ViewIds.buttonsText);
      if (buttonsText == null) {
        id = ViewIds.buttonsText;
        break missingId;
      }

      // switchRow is passed twice: once as the root and once as the switchRow field.
      return new ButtonsFormBinding(switchRow, firstButton, secondButton, thirdButton, footerBinding,
          switchRow, buttonsSwitch, buttonsText);
    }
    // Reached only through a break. getResourceName turns the stored numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a scrolling form layout rooted in a NestedScrollView, exposing three text inputs with
 * their layouts, a switch, an options row, a submit button, three dividers and a nested binding
 * for an included block. inflate builds the layout without attaching, optionally adds it to the
 * parent, then calls bind. bind resolves every child by id in a fixed order and throws on the
 * first absent one. The included block is handed to HeaderBinding.bind, so its children are
 * checked by that class before this binding is built.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;

import fabblocks.HeaderBinding;
import ids.LayoutIds;
import ids.ViewIds;
import views.ViewFinder;

public final class FormScrollBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextAccentButton submitButton;

  @NonNull
  public final TextInputEditText firstInput;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final TextInputEditText thirdInput;

  /**
   * Holds a nested binding rather than a view; its root is the view found under
   * ViewIds.phoneInclude.
   */
  @NonNull
  public final HeaderBinding phoneInclude;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final View thirdDivider;

  private FormScrollBinding(@NonNull NestedScrollView rootView,
      @NonNull TextAccentButton submitButton, @NonNull TextInputEditText firstInput,
      @NonNull TextInputEditText secondInput, @NonNull TextInputEditText thirdInput,
      @NonNull HeaderBinding phoneInclude, @NonNull LinearLayout optionsLayout,
      @NonNull SwitchCompat enableSwitch, @NonNull TextInputLayout firstInputLayout,
      @NonNull TextInputLayout secondInputLayout, @NonNull TextInputLayout thirdInputLayout,
      @NonNull View firstDivider, @NonNull View secondDivider, @NonNull View thirdDivider) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.phoneInclude = phoneInclude;
    this.optionsLayout = optionsLayout;
    this.enableSwitch = enableSwitch;
    this.firstInputLayout = firstInputLayout;
    this.secondInputLayout = secondInputLayout;
    this.thirdInputLayout = thirdInputLayout;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflation uses attachToRoot false so the inflater returns the new layout's root rather than
   * the parent, while the parent still lends layout params; a true flag then requires a non-null
   * parent for addView.
   */
  @NonNull
  public static FormScrollBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.formScroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a view whose root is a NestedScrollView; the root cast at the end throws
   * ClassCastException only after all child lookups pass, while a missing child throws
   * NullPointerException naming its resource, e.g. the ViewIds.secondInput entry when that input
   * is absent.
   */
  @NonNull
  public static FormScrollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The submit button is taken from the actionButton id, not from an id matching its field
      // name.
      id = ViewIds.actionButton;
      TextAccentButton submitButton = ViewFinder.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewIds.firstInput;
      TextInputEditText firstInput = ViewFinder.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = ViewIds.secondInput;
      TextInputEditText secondInput = ViewFinder.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = ViewIds.thirdInput;
      TextInputEditText thirdInput = ViewFinder.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      // The include root is found as a plain View first, so a missing include is reported under
      // its own id before HeaderBinding inspects its children.
      id = ViewIds.phoneInclude;
      View phoneInclude = ViewFinder.findChildViewById(rootView, id);
      if (phoneInclude == null) {
        break missingId;
      }
      // Any exception from HeaderBinding.bind propagates unchanged out of this method, and the
      // later lookups are skipped.
      HeaderBinding binding_phoneInclude = HeaderBinding.bind(phoneInclude);

      id = ViewIds.optionsLayout;
      LinearLayout optionsLayout = ViewFinder.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = ViewIds.enableSwitch;
      SwitchCompat enableSwitch = ViewFinder.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = ViewIds.firstInputLayout;
      TextInputLayout firstInputLayout = ViewFinder.findChildViewById(rootView, id);
      if (firstInputLayout == null) {
        break missingId;
      }

      id = ViewIds.secondInputLayout;
      TextInputLayout secondInputLayout = ViewFinder.findChildViewById(rootView, id);
      if (secondInputLayout == null) {
        break missingId;
      }

      id = ViewIds.thirdInputLayout;
      TextInputLayout thirdInputLayout = ViewFinder.findChildViewById(rootView, id);
      if (thirdInputLayout == null) {
        break missingId;
      }

      id = ViewIds.firstDivider;
      View firstDivider = ViewFinder.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = ViewIds.secondDivider;
      View secondDivider = ViewFinder.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = ViewIds.thirdDivider;
      View thirdDivider = ViewFinder.findChildViewById(rootView, id);
      if (thirdDivider == null) {
        break missingId;
      }

      return new FormScrollBinding((NestedScrollView) rootView, submitButton, firstInput,
          secondInput, thirdInput, binding_phoneInclude, optionsLayout, enableSwitch,
          firstInputLayout, secondInputLayout, thirdInputLayout, firstDivider, secondDivider,
          thirdDivider);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

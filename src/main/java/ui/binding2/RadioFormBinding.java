/*
 * Binds a radio form layout with a header, a RadioGroup and two option rows. bind wraps the header
 * and each option in their own nested bindings, HeaderBinding and RadioButtonBinding, and finds
 * the group directly. Lookups run in a fixed order and stop at the first missing child with a
 * NullPointerException. inflate builds the tree from LayoutIds.radioForm before calling bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import res.LayoutIds;
import res.ViewIds;
import shared.HeaderBinding;
import views.ViewFinder;

public final class RadioFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final RadioGroup optionGroup;

  /**
   * Nested binding over the first option's subtree. secondOption is built the same way from its
   * own ID.
   */
  @NonNull
  public final RadioButtonBinding firstOption;

  @NonNull
  public final RadioButtonBinding secondOption;

  private RadioFormBinding(@NonNull LinearLayout rootView, @NonNull HeaderBinding header,
                           @NonNull RadioGroup optionGroup, @NonNull RadioButtonBinding firstOption,
                           @NonNull RadioButtonBinding secondOption) {
    this.rootView = rootView;
    this.header = header;
    this.optionGroup = optionGroup;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.radioForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioFormBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup stores its ID and jumps past the constructor to the exception code.
    missingId: {
      View header;
      header = ViewFinder.findChild(rootView, ViewIds.header);
      if (header == null) {
        id = ViewIds.header;
        break missingId;
      }
      // The header is bound as soon as it is found, before the options are checked. A later
      // missing ID discards this binding.
      HeaderBinding headerBinding = HeaderBinding.bind(header);

      View firstOption;
      firstOption = ViewFinder.findChild(rootView, ViewIds.firstOption);
      if (firstOption == null) {
        id = ViewIds.firstOption;
        break missingId;
      }
      RadioButtonBinding firstOptionBinding = RadioButtonBinding.bind(firstOption);

      View secondOption;
      secondOption = ViewFinder.findChild(rootView, ViewIds.secondOption);
      if (secondOption == null) {
        id = ViewIds.secondOption;
        break missingId;
      }
      RadioButtonBinding secondOptionBinding = RadioButtonBinding.bind(secondOption);

      // optionGroup is checked last, after both option bindings exist. If only optionGroup is
      // missing, the three nested bindings are built and then dropped when bind throws.
      RadioGroup optionGroup;
      optionGroup = (RadioGroup) ViewFinder.findChild(rootView, ViewIds.optionGroup);
      if (optionGroup == null) {
        id = ViewIds.optionGroup;
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new RadioFormBinding((LinearLayout) rootView, headerBinding, optionGroup, firstOptionBinding,
          secondOptionBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the amount entry form: a LinearLayout root with a CurrencyEditText for the amount, a
 * label, a submit button, an inner container and a TextInputLayout. inflate creates the layout and
 * passes it to bind. bind looks up the five children in order and throws, naming the first one not
 * found, so a returned instance has every field set.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.CurrencyEditText;
import com.priravik.feature.widget.TextAccentButton;
import res.LayoutIds;
import res.ViewIds;

public final class FormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CurrencyEditText amountInput;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextAccentButton submitButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextInputLayout inputLayout;

  private FormBinding(@NonNull LinearLayout rootView, @NonNull CurrencyEditText amountInput,
      @NonNull TextView label, @NonNull TextAccentButton submitButton,
      @NonNull LinearLayout container, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.amountInput = amountInput;
    this.label = label;
    this.submitButton = submitButton;
    this.container = container;
    this.inputLayout = inputLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true, the view is added
    // afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // amountInput is checked first and inputLayout last, and a missing view is reported in that
      // order.
      id = ViewIds.amountInput;
      CurrencyEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.submitButton;
      TextAccentButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewIds.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.inputLayout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; the inner container is a separate child
      // found by id, not the root.
      return new FormBinding((LinearLayout) rootView, amountInput, label, submitButton, container,
          inputLayout);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

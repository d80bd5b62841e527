/*
 * Binds the item_radio_option layout, a LinearLayout root with a MaterialRadioButton and a label,
 * into two typed fields. inflate builds the row, optionally adds it to a parent and hands it to
 * bind. bind requires both children and throws, naming whichever id is missing first.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.radiobutton.MaterialRadioButton;

import app.R;
import views.ViewFinder;

public final class RadioOptionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialRadioButton radioButton;

  @NonNull
  public final TextView labelText;

  private RadioOptionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRadioButton radioButton, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.labelText = labelText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false, so the row gets that parent's layout
    // parameters without being added twice; when attachToParent is true the parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_radio_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioOptionBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.radio_button;
      MaterialRadioButton radioButton =
          (MaterialRadioButton) ViewFinder.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null. The root cast to LinearLayout is the
      // last step and throws ClassCastException for any other root type.
      return new RadioOptionBinding((LinearLayout) rootView, radioButton, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

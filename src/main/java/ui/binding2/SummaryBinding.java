/*
 * Binds a summary layout whose root is a LinearLayout, exposing a confirm button, an included
 * header bound as ButtonPairBinding, and eight label text views. inflate builds the layout
 * unattached, adds it to the parent when asked, then calls bind. bind checks the button, the
 * include and then the eight labels in order, throwing a NullPointerException that names the first
 * missing id; the root itself doubles as detailsLayout.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import ids.LayoutIds;
import ids.ViewIds;
import views.ViewFinder;

public final class SummaryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final ButtonPairBinding headerInclude;

  /**
   * Refers to the root LinearLayout itself, not a separate child; getRoot and this field return
   * the same object.
   */
  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEight;

  private SummaryBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton confirmButton,
      @NonNull ButtonPairBinding headerInclude, @NonNull LinearLayout detailsLayout,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree,
      @NonNull TextView labelFour, @NonNull TextView labelFive, @NonNull TextView labelSix,
      @NonNull TextView labelSeven, @NonNull TextView labelEight) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.headerInclude = headerInclude;
    this.detailsLayout = detailsLayout;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is given to the inflater only for layout params; attaching is left to addView,
   * which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Cast order matters: the root is cast to LinearLayout after the include is bound but before the
   * labels are looked up, so a wrong root type throws ClassCastException at that point.
   */
  @NonNull
  public static SummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.confirmButton;
      MaterialButton confirmButton = ViewFinder.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ViewIds.headerInclude;
      View headerInclude = ViewFinder.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // ButtonPairBinding.bind checks the include's own children; whatever it throws propagates
      // before any label is looked up.
      ButtonPairBinding binding_headerInclude = ButtonPairBinding.bind(headerInclude);

      LinearLayout detailsLayout = (LinearLayout) rootView;

      // Labels are resolved one by one; if labelFive is missing, labels one to four have been
      // found and the message names the labelFive resource.
      id = ViewIds.labelOne;
      TextView labelOne = ViewFinder.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ViewIds.labelTwo;
      TextView labelTwo = ViewFinder.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ViewIds.labelThree;
      TextView labelThree = ViewFinder.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = ViewIds.labelFour;
      TextView labelFour = ViewFinder.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = ViewIds.labelFive;
      TextView labelFive = ViewFinder.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = ViewIds.labelSix;
      TextView labelSix = ViewFinder.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      id = ViewIds.labelSeven;
      TextView labelSeven = ViewFinder.findChildViewById(rootView, id);
      if (labelSeven == null) {
        break missingId;
      }

      id = ViewIds.labelEight;
      TextView labelEight = ViewFinder.findChildViewById(rootView, id);
      if (labelEight == null) {
        break missingId;
      }

      return new SummaryBinding((LinearLayout) rootView, confirmButton, binding_headerInclude,
          detailsLayout, labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven,
          labelEight);
    }
    // Only reached by a break, with id set to the absent view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed references to the views of the LayoutIds.cardItem layout: a barrier, a divider and
 * two text views under a ConstraintLayout root. inflate builds the tree and delegates to bind.
 * bind checks the four children in order and throws NullPointerException naming the first one
 * missing.
 */
package ui.binding;

import app.chat.LayoutIds;
import app.chat.ViewIds;
import views.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

public final class CardItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView primaryText;

  @NonNull
  public final MaterialTextView secondaryText;

  private CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull View divider, @NonNull MaterialTextView primaryText,
      @NonNull MaterialTextView secondaryText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.divider = divider;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets inflation use its layout params. The view is
    // added to parent only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(LayoutIds.cardItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = ViewFinder.findView(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // The divider field is found under ViewIds.itemDivider, not the ViewIds.divider that
      // AppBarListBinding uses.
      id = ViewIds.itemDivider;
      View divider = ViewFinder.findView(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.primaryText;
      MaterialTextView primaryText = ViewFinder.findView(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      MaterialTextView secondaryText = ViewFinder.findView(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException even
      // when all four children exist.
      return new CardItemBinding((ConstraintLayout) rootView, barrier, divider, primaryText,
          secondaryText);
    }
    // id still holds the ID of the lookup that failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

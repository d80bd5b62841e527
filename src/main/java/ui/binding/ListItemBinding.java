/*
 * Gives typed references to the views of the LayoutIds.listItem layout: a barrier, a divider, a
 * ShapeableImageView and three text views under a ConstraintLayout root. It uses the same IDs as
 * CardItemBinding for the barrier, the divider and the first two texts, and adds image and
 * tertiaryText. bind checks all six children in order. The first missing one ends the search and
 * is reported by resource name in a NullPointerException.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View divider;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final MaterialTextView primaryText;

  @NonNull
  public final MaterialTextView secondaryText;

  @NonNull
  public final MaterialTextView tertiaryText;

  private ListItemBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull View divider, @NonNull ShapeableImageView image,
      @NonNull MaterialTextView primaryText, @NonNull MaterialTextView secondaryText,
      @NonNull MaterialTextView tertiaryText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.divider = divider;
    this.image = image;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false gives the root the parent's layout params. The view
    // is added only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(LayoutIds.listItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID first and then breaks out on null, so control reaches the
    // constructor only when all six views are found.
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = ViewFinder.findView(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.itemDivider;
      View divider = ViewFinder.findView(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.image;
      ShapeableImageView image = ViewFinder.findView(rootView, id);
      if (image == null) {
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

      id = ViewIds.tertiaryText;
      MaterialTextView tertiaryText = ViewFinder.findView(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // despite every child being present.
      return new ListItemBinding((ConstraintLayout) rootView, barrier, divider, image, primaryText,
          secondaryText, tertiaryText);
    }
    // id holds the ID of the failed lookup, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

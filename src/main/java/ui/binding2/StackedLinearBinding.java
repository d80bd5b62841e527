/*
 * Binds a LinearLayout root with three LinearLayout rows, each found by id. inflate creates the
 * layout detached, adds it to parent when asked, and returns the result of bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import res.ViewIds;
import views.ViewFinder;

public final class StackedLinearBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  private StackedLinearBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull LinearLayout thirdRow) {
    this.rootView = rootView;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StackedLinearBinding bind(@NonNull View rootView) {
    int id;
    id = ViewIds.firstRow;
    // Rows are checked first to third. The first null one stops the chain, and its id ends up in
    // the exception message.
    LinearLayout firstRow = (LinearLayout) ViewFinder.findView(rootView, id);
    if (firstRow != null) {
      id = ViewIds.secondRow;
      LinearLayout secondRow = (LinearLayout) ViewFinder.findView(rootView, id);
      if (secondRow != null) {
        id = ViewIds.thirdRow;
        LinearLayout thirdRow = (LinearLayout) ViewFinder.findView(rootView, id);
        if (thirdRow != null) {
          // The root is cast as well, so binding a view that is not a LinearLayout throws
          // ClassCastException even when all three rows exist.
          return new StackedLinearBinding((LinearLayout) rootView, firstRow, secondRow, thirdRow);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static StackedLinearBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and calling addView below means bind always gets the inflated layout
    // root, not parent.
    View root = inflater.inflate(res.LayoutIds.stackedLinear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

/*
 * Binds a ConstraintLayout list screen with a header text, a RecyclerView and an included block
 * bound as a ProgressBarBinding. bind resolves the header, the list and the include in that order,
 * throwing on the first missing id, and delegates the include's children to
 * ProgressBarBinding.bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ids.LayoutIds;
import ids.ViewIds;
import views.ViewFinder;

public final class ListWithHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding whose root view is found under ViewIds.progressBar, not under an id named after
   * this field.
   */
  @NonNull
  public final ProgressBarBinding emptyState;

  private ListWithHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
      @NonNull RecyclerView recyclerView, @NonNull ProgressBarBinding emptyState) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.recyclerView = recyclerView;
    this.emptyState = emptyState;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(LayoutIds.listWithHeader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListWithHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.headerText;
      TextView headerText = ViewFinder.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      View emptyState = ViewFinder.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // Runs only after the include root is known to exist; exceptions it throws propagate out of
      // this method unchanged.
      ProgressBarBinding binding_emptyState = ProgressBarBinding.bind(emptyState);

      return new ListWithHeaderBinding((ConstraintLayout) rootView, headerText, recyclerView,
          binding_emptyState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a layout whose root is itself the RecyclerView. bind has no children to look up: it casts
 * the root and stores it both as the root and as list. inflate builds the view from
 * LayoutIds.recycler and optionally attaches it before binding.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;

public final class RecyclerBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as the root; no child lookup is done.
   */
  @NonNull
  public final RecyclerView list;

  private RecyclerBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBinding bind(@NonNull View rootView) {
    // An explicit runtime check, because the NonNull annotation alone does not stop a null
    // argument. The thrown message is the literal parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root view is not a RecyclerView.
    RecyclerView list = (RecyclerView) rootView;

    return new RecyclerBinding((RecyclerView) rootView, list);
  }
}

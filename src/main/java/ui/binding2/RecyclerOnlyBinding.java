/*
 * Wraps a layout whose root is itself the RecyclerView; inflate passes the new view to bind, which
 * does no child lookups.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;

public final class RecyclerOnlyBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerOnlyBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.recyclerOnly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerOnlyBinding bind(@NonNull View rootView) {
    // Unlike bind in the other binding classes, the only checks here are this null test and the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // recyclerView and the root are the same object, so getRoot and the field can be used
    // interchangeably; a root of another type throws ClassCastException.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new RecyclerOnlyBinding((RecyclerView) rootView, recyclerView);
  }
}

package shared;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import res.R;

/**
 * Holds typed references to the views of the included shared_toolbar layout; every field is non-null after bind.
 */
public final class ToolbarBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final LinearLayout llSearchContainer;

  @NonNull
  public final EditText searchBar;

  private ToolbarBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolBar,
      @NonNull LinearLayout llSearchContainer, @NonNull EditText searchBar) {
    this.rootView = rootView;
    this.toolBar = toolBar;
    this.llSearchContainer = llSearchContainer;
    this.searchBar = searchBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    int id = R.id.toolBar;
    Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
    if (toolBar != null) {
      id = R.id.llSearchContainer;
      LinearLayout llSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSearchContainer != null) {
        id = R.id.searchBar;
        EditText searchBar = ViewBindings.findChildViewById(rootView, id);
        if (searchBar != null) {
          return new ToolbarBinding((FrameLayout) rootView, toolBar, llSearchContainer, searchBar);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a LinearLayout that holds an included header, bound through HeaderBinding, and a
 * RecyclerView. inflate creates the layout and hands it to bind. bind finds the header first, then
 * the list, and throws, naming whichever is missing first.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import commonbinding.HeaderBinding;
import res.LayoutIds;
import res.ViewIds;

public final class RecyclerLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final HeaderBinding headerSection;

  /**
   * The parameters run header then list, while the fields are declared list then header; each
   * assignment matches by name, so the orders need not agree.
   */
  private RecyclerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderBinding headerSection, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerSection = headerSection;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.recyclerLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.headerSection;
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      // The header is wrapped only after its null check, so a missing header is reported before
      // the list is examined.
      HeaderBinding binding_headerSection = HeaderBinding.bind(headerSection);

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast even when both children exist.
      return new RecyclerLayoutBinding((LinearLayout) rootView, binding_headerSection,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

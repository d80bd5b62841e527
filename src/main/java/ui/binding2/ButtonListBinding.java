/*
 * Binds the button list layout, a LinearLayout holding an action button, an included header bound
 * through HeaderBinding, and a RecyclerView. inflate builds the layout without attaching it and
 * passes it to bind. bind checks the three children in order and throws, naming the first one that
 * is absent.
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
import com.google.android.material.button.MaterialButton;
import commonbinding.HeaderBinding;
import res.LayoutIds;
import res.ViewIds;

public final class ButtonListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final HeaderBinding headerSection;

  @NonNull
  public final RecyclerView listView;

  private ButtonListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull HeaderBinding headerSection,
      @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.headerSection = headerSection;
    this.listView = listView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise addView is called on it.
    View root = inflater.inflate(LayoutIds.buttonList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The action button is looked up under ViewIds.listActionButton, not under a generic action
      // button id.
      id = ViewIds.listActionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.headerSection;
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      // The headerSection field holds the nested binding, not the header view itself.
      HeaderBinding binding_headerSection = HeaderBinding.bind(headerSection);

      id = ViewIds.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Casting to LinearLayout means bind accepts only roots of that type.
      return new ButtonListBinding((LinearLayout) rootView, actionButton, binding_headerSection,
          listView);
    }
    // This runs only when a lookup broke out, with id still holding the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the coordinator layout: a CoordinatorLayout root with an action button, title text, an
 * image and an included toolbar section bound through TopBlockBinding. Both inflate overloads end
 * in bind. bind finds each child by id in a set order and throws with the name of the first one
 * missing.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;
import com.priravik.feature.widget.TextAccentButton;
import commonbinding.TopBlockBinding;
import res.LayoutIds;
import res.ViewIds;

public final class CoordinatorBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextAccentButton actionButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TopBlockBinding toolbarSection;

  private CoordinatorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextAccentButton actionButton, @NonNull TextView titleText,
      @NonNull ImageView imageView, @NonNull TopBlockBinding toolbarSection) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.imageView = imageView;
    this.toolbarSection = toolbarSection;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and does not attach, so the root gets no
    // layout params from a parent and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.coordinator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This order decides which id an error reports: actionButton is checked first and the
      // toolbar section last.
      id = ViewIds.actionButton;
      TextAccentButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.toolbarSection;
      View toolbarSection = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSection == null) {
        break missingId;
      }
      // The toolbar view is wrapped only after its null check, so TopBlockBinding.bind never
      // receives a missing view.
      TopBlockBinding binding_toolbarSection = TopBlockBinding.bind(toolbarSection);

      // The constructor takes the title before the image, unlike the field declaration order, so
      // keep this call and the constructor in step when editing.
      return new CoordinatorBinding((CoordinatorLayout) rootView, actionButton, titleText,
          imageView, binding_toolbarSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

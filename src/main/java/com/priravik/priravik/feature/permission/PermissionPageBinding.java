package com.priravik.priravik.feature.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

/**
 * One page of the permissions wizard (layout permission_page): the preview image, title and
 * description inside a ScrollView root. The wizard includes it twice, as newPage and oldPage.
 */
public final class PermissionPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  @NonNull
  public final ScrollView scroll;

  private PermissionPageBinding(@NonNull ScrollView rootView, @NonNull ImageView imagePreview,
      @NonNull TextView title, @NonNull TextView description, @NonNull ScrollView scroll) {
    this.rootView = rootView;
    this.imagePreview = imagePreview;
    this.title = title;
    this.description = description;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imagePreview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The page scrolls as a whole, so the root is the ScrollView itself.
      ScrollView scroll = (ScrollView) rootView;
      return new PermissionPageBinding(scroll, imagePreview, title, description, scroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an overlay layout whose FrameLayout root must contain one ImageView, found by id in bind.
 * There is no inflate or getRoot here, so the caller supplies an already inflated view.
 */
package ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import resources.ViewIds;
import views.ViewFinder;

public final class ImageOverlayBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView contentView;

  private ImageOverlayBinding(@NonNull FrameLayout rootView, @NonNull ImageView contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @NonNull
  public static ImageOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.contentView;
      ImageView contentView = ViewFinder.findView(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, and a root of another type throws ClassCastException.
      return new ImageOverlayBinding((FrameLayout) rootView, contentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package views;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * Looks up a binding's views among the children of its root; null when no child holds the ID.
 */
public final class ViewFinder {
  private ViewFinder() {
  }

  @Nullable
  public static <T extends View> T findView(View rootView, int id) {
    return ViewBindings.findChildViewById(rootView, id);
  }

  @Nullable
  public static <T extends View> T findChildViewById(View rootView, int id) {
    return ViewBindings.findChildViewById(rootView, id);
  }

  @Nullable
  public static View findChild(View rootView, int id) {
    return ViewBindings.findChildViewById(rootView, id);
  }
}

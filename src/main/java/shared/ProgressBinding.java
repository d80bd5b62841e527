package shared;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the views of the included shared_progress layout, the card of the
 * trip a support chat is bound to: its date, route and status, and the button that unbinds it;
 * every field is non-null after bind.
 */
public final class ProgressBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final TextView route;

  @NonNull
  public final TextView status;

  private ProgressBinding(@NonNull FrameLayout rootView, @NonNull TextView date,
      @NonNull ImageView remove, @NonNull TextView route, @NonNull TextView status) {
    this.rootView = rootView;
    this.date = date;
    this.remove = remove;
    this.route = route;
    this.status = status;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.date;
      TextView date = ViewFinder.findView(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewFinder.findView(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.route;
      TextView route = ViewFinder.findView(rootView, id);
      if (route == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewFinder.findView(rootView, id);
      if (status == null) {
        break missingId;
      }

      return new ProgressBinding((FrameLayout) rootView, date, remove, route, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

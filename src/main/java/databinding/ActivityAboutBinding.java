package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ui.binding2.FabBlocks;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the activity_about layout views: the app bar with its toolbar and the
 * frame that shows the about or copyright page; every field is non-null after bind.
 */
public final class ActivityAboutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FabBlocks.TopBlockBinding appBar;

  @NonNull
  public final FrameLayout fragment_container;

  private ActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull FabBlocks.TopBlockBinding appBar, @NonNull FrameLayout fragment_container) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.fragment_container = fragment_container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.appBar;
      View appBarView = ViewFinder.findView(rootView, id);
      if (appBarView == null) {
        break missingId;
      }
      FabBlocks.TopBlockBinding appBar = FabBlocks.TopBlockBinding.bind(appBarView);

      id = R.id.fragment_container;
      FrameLayout fragment_container = ViewFinder.findView(rootView, id);
      if (fragment_container == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayout) rootView, appBar, fragment_container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the fragment_webview layout views: the toolbar, the frame the web view
 * is added to, the frame a page's full-screen video takes, the loader, and the back, forward and
 * reload buttons; every field is non-null after bind.
 */
public final class FragmentWebviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnForward;

  @NonNull
  public final ImageButton btnReload;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final LinearLayout llControlLayout;

  @NonNull
  public final ProgressBar pbLoader;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout webContainer;

  private FragmentWebviewBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnForward, @NonNull ImageButton btnReload,
      @NonNull FrameLayout fullscreenContainer, @NonNull LinearLayout llControlLayout,
      @NonNull ProgressBar pbLoader, @NonNull Toolbar toolbar, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnForward = btnForward;
    this.btnReload = btnReload;
    this.fullscreenContainer = fullscreenContainer;
    this.llControlLayout = llControlLayout;
    this.pbLoader = pbLoader;
    this.toolbar = toolbar;
    this.webContainer = webContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewFinder.findView(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnForward;
      ImageButton btnForward = ViewFinder.findView(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btnReload;
      ImageButton btnReload = ViewFinder.findView(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.fullscreenContainer;
      FrameLayout fullscreenContainer = ViewFinder.findView(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.llControlLayout;
      LinearLayout llControlLayout = ViewFinder.findView(rootView, id);
      if (llControlLayout == null) {
        break missingId;
      }

      id = R.id.pbLoader;
      ProgressBar pbLoader = ViewFinder.findView(rootView, id);
      if (pbLoader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewFinder.findView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webContainer;
      FrameLayout webContainer = ViewFinder.findView(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      return new FragmentWebviewBinding((LinearLayout) rootView, btnBack, btnForward, btnReload,
          fullscreenContainer, llControlLayout, pbLoader, toolbar, webContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

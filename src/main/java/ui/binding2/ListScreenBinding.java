/*
 * Binds a screen whose CoordinatorLayout root holds a toolbar, a FrameLayout, a
 * RecyclerViewLoadingSupport, a progress indicator, a TextView and a shimmer view. Three of these
 * are wrapped in their own binding classes by calling their bind on the found view. The
 * one-argument inflate delegates to the three-argument form with no parent; that form inflates
 * LayoutIds.listScreen, attaches the root if asked, then calls bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.feature.widget.RecyclerViewLoadingSupport;

import resources.LayoutIds;
import resources.ViewIds;
import shared.ToolbarBinding;
import views.ViewFinder;

public final class ListScreenBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RecyclerViewLoadingSupport recyclerView;

  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final TextView notFoundView;

  @NonNull
  public final ShimmerBinding footerBinding;

  /**
   * Parameters are stored under different field names: abToolbar as toolbarBinding, flContent as
   * contentFrame, rvItems as recyclerView, tvEmptyItems as notFoundView and shimmer as
   * footerBinding.
   */
  private ListScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull ToolbarBinding abToolbar,
      @NonNull FrameLayout flContent, @NonNull RecyclerViewLoadingSupport rvItems,
      @NonNull ProgressBarBinding progressBar, @NonNull TextView tvEmptyItems,
      @NonNull ShimmerBinding shimmer) {
    this.rootView = rootView;
    this.toolbarBinding = abToolbar;
    this.contentFrame = flContent;
    this.recyclerView = rvItems;
    this.progressBar = progressBar;
    this.notFoundView = tvEmptyItems;
    this.footerBinding = shimmer;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is never attached, because attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.listScreen, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so the failure path can name the view that was absent.
    int id;
    missingId: {
      id = ViewIds.abToolbar;
      View abToolbar = ViewFinder.findView(rootView, id);
      if (abToolbar == null) {
        break missingId;
      }

      // The toolbar is wrapped right away, before the remaining five ids are checked.
      ToolbarBinding binding_abToolbar = ToolbarBinding.bind(abToolbar);

      id = ViewIds.flContent;
      FrameLayout flContent = ViewFinder.findView(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = ViewIds.rvItems;
      RecyclerViewLoadingSupport rvItems = ViewFinder.findView(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      View progressBar = ViewFinder.findView(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The view at ViewIds.progressBar becomes a ProgressBarBinding, not a bare view.
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = ViewIds.tvEmptyItems;
      TextView tvEmptyItems = ViewFinder.findView(rootView, id);
      if (tvEmptyItems == null) {
        break missingId;
      }

      id = ViewIds.shimmer;
      View shimmerView = ViewFinder.findView(rootView, id);
      if (shimmerView == null) {
        break missingId;
      }

      ShimmerBinding binding_shimmer = ShimmerBinding.bind(shimmerView);

      // Reached only when all six lookups succeeded; the cast requires a CoordinatorLayout root.
      return new ListScreenBinding((CoordinatorLayout) rootView, binding_abToolbar, flContent, rvItems, binding_progressBar, tvEmptyItems, binding_shimmer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

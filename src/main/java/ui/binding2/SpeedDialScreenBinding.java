/*
 * Binds a CoordinatorLayout screen combining a speed-dial button with its overlay, a
 * pull-to-refresh container, a list view and three included blocks, each wrapped in its own nested
 * binding. inflate creates the layout unattached, optionally adds it to a parent and calls bind.
 * bind resolves children strictly in declaration order, passing each include's root to
 * BottomBlockBinding, ShimmerBinding or LottieEmptyBinding right after finding it, so an earlier
 * include can fail inside its own bind before later ids are checked.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.priravik.feature.widget.RecyclerViewEmptySupport;

import fabblocks.BottomBlockBinding;
import ids.LayoutIds;
import ids.ViewIds;
import views.ViewFinder;

public final class SpeedDialScreenBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SpeedDialView speedDialView;

  @NonNull
  public final BottomBlockBinding toolbarInclude;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerViewEmptySupport emptyRecyclerView;

  /**
   * Same object as the root view; bind obtains it by casting rather than by id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SpeedDialOverlayLayout speedDialOverlay;

  @NonNull
  public final ShimmerBinding bottomInclude;

  @NonNull
  public final LottieEmptyBinding sideInclude;

  private SpeedDialScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SpeedDialView speedDialView,
      @NonNull BottomBlockBinding toolbarInclude,
      @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerViewEmptySupport emptyRecyclerView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull SpeedDialOverlayLayout speedDialOverlay,
      @NonNull ShimmerBinding bottomInclude, @NonNull LottieEmptyBinding sideInclude) {
    this.rootView = rootView;
    this.speedDialView = speedDialView;
    this.toolbarInclude = toolbarInclude;
    this.refreshLayout = refreshLayout;
    this.emptyRecyclerView = emptyRecyclerView;
    this.coordinatorLayout = coordinatorLayout;
    this.speedDialOverlay = speedDialOverlay;
    this.bottomInclude = bottomInclude;
    this.sideInclude = sideInclude;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedDialScreenBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.speedDialScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedDialScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.speedDialView;
      SpeedDialView speedDialView = ViewFinder.findChildViewById(rootView, id);
      if (speedDialView == null) {
        break missingId;
      }

      // Include roots are located as plain Views; typed access to their contents comes from the
      // nested binding built from them.
      id = ViewIds.toolbarInclude;
      View toolbarInclude = ViewFinder.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      BottomBlockBinding binding_toolbarInclude = BottomBlockBinding.bind(toolbarInclude);

      id = ViewIds.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewFinder.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.emptyRecyclerView;
      RecyclerViewEmptySupport emptyRecyclerView = ViewFinder.findChildViewById(rootView, id);
      if (emptyRecyclerView == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a CoordinatorLayout throws
      // ClassCastException only after the speed dial, toolbar include, refresh layout and list are
      // all found, and before the overlay is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.speedDialOverlay;
      SpeedDialOverlayLayout speedDialOverlay = ViewFinder.findChildViewById(rootView, id);
      if (speedDialOverlay == null) {
        break missingId;
      }

      id = ViewIds.bottomInclude;
      View bottomInclude = ViewFinder.findChildViewById(rootView, id);
      if (bottomInclude == null) {
        break missingId;
      }
      ShimmerBinding binding_bottomInclude = ShimmerBinding.bind(bottomInclude);

      id = ViewIds.sideInclude;
      View sideInclude = ViewFinder.findChildViewById(rootView, id);
      if (sideInclude == null) {
        break missingId;
      }
      LottieEmptyBinding binding_sideInclude = LottieEmptyBinding.bind(sideInclude);

      // The root is cast again here; it is the same object already held in coordinatorLayout.
      return new SpeedDialScreenBinding((CoordinatorLayout) rootView, speedDialView,
          binding_toolbarInclude, refreshLayout, emptyRecyclerView, coordinatorLayout,
          speedDialOverlay, binding_bottomInclude, binding_sideInclude);
    }
    // id still holds the id of the failed lookup, e.g. ViewIds.sideInclude when that is the only
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a pull-to-refresh list layout with a ConstraintLayout root to typed fields. inflate builds
 * the tree and hands its root to bind. bind treats the root itself as contentLayout, then finds
 * five children by id. Three of those views are wrapped in nested bindings: bottom block, shimmer
 * and lottie-empty. The first missing child stops the lookups and throws an exception naming its
 * resource.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priravik.feature.widget.RecyclerViewEmptySupport;

import blocks.BottomBlockBinding;
import res.R;
import androidx.viewbinding.ViewBindings;

public final class RefreshListBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not found by id: bind sets it to the root view itself, the same object that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Despite its name, holds a BottomBlockBinding built from the view with id refresh_header.
     */
    @NonNull
    public final BottomBlockBinding header;

    @NonNull
    public final ShimmerBinding statusPanel;

    @NonNull
    public final RecyclerViewEmptySupport recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final LottieEmptyBinding bottomPanel;

    /**
     * Private, so only bind creates instances; its argument order must match the call in bind.
     */
    private RefreshListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull BottomBlockBinding header,
            @NonNull ShimmerBinding statusPanel, @NonNull RecyclerViewEmptySupport recyclerView,
            @NonNull SwipeRefreshLayout refreshLayout, @NonNull LottieEmptyBinding bottomPanel) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.header = header;
        this.statusPanel = statusPanel;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.bottomPanel = bottomPanel;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RefreshListBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            // This cast runs before id is assigned or any child is searched, so a root that is not
            // a ConstraintLayout throws ClassCastException before any missing-view check.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // Each step assigns id before searching, so a break leaves the absent view's id in id.
            // If refresh_header and refresh_status_panel are found but refresh_recycler_view is
            // not, the message names refresh_recycler_view.
            id = R.id.refresh_header;
            View viewHeader = ViewBindings.findChildViewById(rootView, id);
            if (viewHeader == null) {
                break missingId;
            }
            BottomBlockBinding header = BottomBlockBinding.bind(viewHeader);

            id = R.id.refresh_status_panel;
            View viewStatusPanel = ViewBindings.findChildViewById(rootView, id);
            if (viewStatusPanel == null) {
                break missingId;
            }
            ShimmerBinding statusPanel = ShimmerBinding.bind(viewStatusPanel);

            id = R.id.refresh_recycler_view;
            // A view with this id that is not a RecyclerViewEmptySupport throws ClassCastException
            // instead of reaching the missing-view error.
            RecyclerViewEmptySupport recyclerView =
                    (RecyclerViewEmptySupport) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.refresh_bottom_panel;
            View viewBottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (viewBottomPanel == null) {
                break missingId;
            }
            LottieEmptyBinding bottomPanel = LottieEmptyBinding.bind(viewBottomPanel);

            return new RefreshListBinding((ConstraintLayout) rootView, contentLayout, header,
                    statusPanel, recyclerView, refreshLayout, bottomPanel);
        }
        // getResourceName gives the full resource name of the first absent view for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params here; adding to it is a separate step
        // so bind receives the inflated root. A null parent with attachToParent true fails at
        // addView.
        View root = inflater.inflate(R.layout.refresh_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

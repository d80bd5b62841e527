/*
 * Binds a FrameLayout-rooted list screen made of two nested block bindings, a container, a
 * loading-aware list, a placeholder and a summary panel. inflate builds the layout from
 * LayoutIds.recycler_loading and passes the root to bind. bind finds each child in a fixed order,
 * turns the four included layouts into their own bindings, and builds the binding only if every
 * lookup succeeds. Otherwise it throws with the name of the first missing ID.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.RecyclerViewLoadingSupport;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * View binding for a layout with a list that supports a loading state.
 */
public final class RecyclerLoadingBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerViewLoadingSupport loadingList;

    /**
     * Nested binding built from the view with ViewIds.list_header.
     */
    @NonNull
    public final FabBlocks.BottomBlockBinding listHeader;

    @NonNull
    public final EmptyPanelBinding summaryPanel;

    @NonNull
    public final ShimmerBinding emptyState;

    /**
     * Nested binding built from the view with ViewIds.app_bar, not from an ID named toolbar.
     */
    @NonNull
    public final FabBlocks.TopBlockBinding toolbar;

    private RecyclerLoadingBinding(@NonNull FrameLayout rootView,
            @NonNull FabBlocks.TopBlockBinding toolbar,
            @NonNull FabBlocks.BottomBlockBinding listHeader,
            @NonNull FrameLayout container, @NonNull RecyclerViewLoadingSupport loadingList,
            @NonNull ShimmerBinding emptyState, @NonNull EmptyPanelBinding summaryPanel) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.listHeader = listHeader;
        this.container = container;
        this.loadingList = loadingList;
        this.emptyState = emptyState;
        this.summaryPanel = summaryPanel;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // No-parent overload: the root gets no parent layout params, and attachToParent must stay
        // false because addView would be called on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerLoadingBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params and attaching is
        // done by hand below.
        View root = inflater.inflate(LayoutIds.recycler_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerLoadingBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so on failure it names the first view that was null; e.g.
        // if app_bar is found but list_header is not, the message reports ViewIds.list_header.
        int id;
        id = ViewIds.app_bar;
        // viewx is reused for all four included layouts, so each one is converted into its binding
        // before the next lookup overwrites it.
        View viewx = ViewFinder.findChildViewById(rootView, id);
        if (viewx != null) {
            FabBlocks.TopBlockBinding toolbarBinding = FabBlocks.TopBlockBinding.bind(viewx);
            id = ViewIds.list_header;
            viewx = ViewFinder.findChildViewById(rootView, id);
            if (viewx != null) {
                FabBlocks.BottomBlockBinding listHeaderBinding = FabBlocks.BottomBlockBinding.bind(viewx);
                id = ViewIds.container;
                FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                if (frameLayout != null) {
                    id = ViewIds.loading_list;
                    RecyclerViewLoadingSupport recyclerViewLoadingSupport = (RecyclerViewLoadingSupport) ViewFinder.findChildViewById(rootView, id);
                    if (recyclerViewLoadingSupport != null) {
                        id = ViewIds.empty_state;
                        viewx = ViewFinder.findChildViewById(rootView, id);
                        if (viewx != null) {
                            ShimmerBinding emptyStateBinding = ShimmerBinding.bind(viewx);
                            id = ViewIds.summary_panel;
                            viewx = ViewFinder.findChildViewById(rootView, id);
                            if (viewx != null) {
                                EmptyPanelBinding summaryPanelBinding = EmptyPanelBinding.bind(viewx);
                                // Reached only when all six lookups succeed; the root is cast to
                                // FrameLayout here, so another root type throws
                                // ClassCastException.
                                return new RecyclerLoadingBinding((FrameLayout) rootView, toolbarBinding, listHeaderBinding, frameLayout, recyclerViewLoadingSupport, emptyStateBinding, summaryPanelBinding);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the failing ID into its package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

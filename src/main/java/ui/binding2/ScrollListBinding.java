/*
 * Binds a LinearLayout-rooted layout holding a header panel, a RecyclerView and a
 * NestedScrollView. inflate builds the tree and passes its root to bind. bind wraps the panel view
 * in a HeaderBinding, reuses the root as container, and finds the two scrolling views by id. The
 * first missing child ends the lookups with an exception naming its resource.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import blocks.HeaderBinding;
import res.R;
import androidx.viewbinding.ViewBindings;

public final class ScrollListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HeaderBinding panel;

    /**
     * Not found by id: bind fills it with the root view itself, so it and getRoot return the same
     * object.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final NestedScrollView scrollView;

    private ScrollListBinding(@NonNull LinearLayout rootView, @NonNull HeaderBinding panel,
            @NonNull LinearLayout container, @NonNull RecyclerView recyclerView,
            @NonNull NestedScrollView scrollView) {
        this.rootView = rootView;
        this.panel = panel;
        this.container = container;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollListBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // The panel lookup runs before the root is cast. If the root lacks scroll_list_panel, the
        // missing-view exception comes first. If the panel exists but the root is not a
        // LinearLayout, a ClassCastException is thrown at the container cast.
        missingId: {
            id = R.id.scroll_list_panel;
            View viewPanel = ViewBindings.findChildViewById(rootView, id);
            if (viewPanel == null) {
                break missingId;
            }
            HeaderBinding panel = HeaderBinding.bind(viewPanel);

            LinearLayout container = (LinearLayout) rootView;

            id = R.id.scroll_list_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.scroll_list_scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            return new ScrollListBinding((LinearLayout) rootView, panel, container, recyclerView,
                    scrollView);
        }
        // id still names the first absent view, for example scroll_list_scroll_view when the panel
        // and recycler view were both found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ScrollListBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.scroll_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

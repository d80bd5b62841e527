/*
 * Binds the recycler_screen layout, rooted at a ConstraintLayout, into a holder of typed child
 * views plus a nested TopBlockBinding for its toolbar. bind checks seven direct lookups in order,
 * then finds the list_toolbar view and binds it with TopBlockBinding.bind; the first missing ID
 * ends in a NullPointerException naming it. There are two inflate overloads, and the one-argument
 * form delegates with no parent and no attach.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import common.TopBlockBinding;
import res.LayoutIds;
import res.ViewIds;

public final class RecyclerScreenBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * A RelativeLayout found under empty_view; bind requires it to exist alongside the
     * RecyclerView.
     */
    @NonNull
    public final RelativeLayout emptyView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView hintText;

    /**
     * Produced by TopBlockBinding.bind from the child under list_toolbar; it is a binding, not a
     * view.
     */
    @NonNull
    public final TopBlockBinding toolbarBinding;

    private RecyclerScreenBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier,
            @NonNull TextView titleText,
            @NonNull RecyclerView recyclerView,
            @NonNull RelativeLayout emptyView,
            @NonNull TextView subtitleText,
            @NonNull LinearLayout footerLayout,
            @NonNull TextView hintText,
            @NonNull TopBlockBinding toolbarBinding
    ) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
        this.hintText = hintText;
        this.toolbarBinding = toolbarBinding;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attach false, the three-argument inflate never reaches addView,
        // and the layout is inflated without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        // attachToParent true with a null root fails at addView, so callers that want the view
        // attached must pass a parent.
        View root2 = inflater.inflate(LayoutIds.recycler_screen, root, false);
        if (attachToParent) {
            root.addView(root2);
        }
        return bind(root2);
    }

    @NonNull
    public static RecyclerScreenBinding bind(@NonNull View rootView) {
        // The barrier is looked up first, so a layout missing it reports list_barrier even if
        // later views are also absent.
        int id = ViewIds.list_barrier;
        Barrier barrier = ViewBindings.findChildViewById(rootView, id);
        if (barrier != null) {
            id = ViewIds.list_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.list_recycler;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    id = ViewIds.empty_view;
                    RelativeLayout emptyView = ViewBindings.findChildViewById(rootView, id);
                    if (emptyView != null) {
                        id = ViewIds.list_subtitle;
                        TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            id = ViewIds.footer_layout;
                            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                            if (footerLayout != null) {
                                id = ViewIds.list_hint;
                                TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                if (hintText != null) {
                                    id = ViewIds.list_toolbar;
                                    // Fetched as a plain View and handed to TopBlockBinding.bind,
                                    // which receives this child rather than the whole screen.
                                    View toolbarView = ViewBindings.findChildViewById(rootView, id);
                                    if (toolbarView != null) {
                                        TopBlockBinding toolbarBinding = TopBlockBinding.bind(toolbarView);
                                        // The root is cast only at the very end, so a root that is
                                        // not a ConstraintLayout throws ClassCastException only
                                        // after every child lookup has passed.
                                        return new RecyclerScreenBinding((ConstraintLayout) rootView, barrier, titleText, recyclerView, emptyView, subtitleText, footerLayout, hintText, toolbarBinding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if footer_layout is absent, id was last set to footer_layout, so the message
        // names it, and list_hint and list_toolbar are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

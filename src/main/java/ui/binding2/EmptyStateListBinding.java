/*
 * Holds typed references to the views of the empty_state_list layout: a FrameLayout root, an
 * included block bound through BottomBlockBinding, and a RecyclerViewEmptySupport list. inflate
 * builds the view tree and hands its root to bind. bind looks up each child by id in a fixed order
 * and builds the holder only if every one is found; otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.RecyclerViewEmptySupport;

import fabblocks.BottomBlockBinding;
import ui.R;

public final class EmptyStateListBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BottomBlockBinding emptyState;

    @NonNull
    public final RecyclerViewEmptySupport recyclerView;

    private EmptyStateListBinding(@NonNull FrameLayout rootView,
                                 @NonNull BottomBlockBinding emptyState,
                                 @NonNull RecyclerViewEmptySupport recyclerView) {
        this.rootView = rootView;
        this.emptyState = emptyState;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyStateListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // Inflating against parent with attach set to false lets parent supply layout params for
        // the root while leaving attaching to the next step; with attachToParent true and a null
        // parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.empty_state_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyStateListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.empty_state;
            View emptyStateView = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateView != null) {
                // The block is bound as soon as its view is found, so an exception from
                // BottomBlockBinding.bind surfaces before list_recycler_view is checked.
                BottomBlockBinding emptyState = BottomBlockBinding.bind(emptyStateView);
                id = R.id.list_recycler_view;
                RecyclerViewEmptySupport recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    // If the layout root is not a FrameLayout, this cast throws ClassCastException
                    // even though both children were found.
                    return new EmptyStateListBinding((FrameLayout) rootView, emptyState, recyclerView);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

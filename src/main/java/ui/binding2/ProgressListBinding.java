/*
 * Wraps the progress_list layout, a LinearLayout root with an empty-state FrameLayout, a
 * CustomProgressBar and a RecyclerView. inflate hands the freshly inflated root to bind. bind
 * requires empty_container, progress_bar and progress_recycler_view in that order and throws for
 * the first one it cannot find.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.CustomProgressBar;

import ui.R;

public final class ProgressListBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout emptyContainer;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    private ProgressListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout emptyContainer,
                               @NonNull CustomProgressBar progressBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.emptyContainer = emptyContainer;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // Passing parent while attach is false lets the root take layout params from parent
        // without being added to it. addView below attaches it only on request, and a null parent
        // with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.progress_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.empty_container;
            FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer != null) {
                id = R.id.progress_bar;
                // A view with id progress_bar that is not a CustomProgressBar fails with
                // ClassCastException here instead of producing the missing-view exception.
                CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                if (progressBar != null) {
                    id = R.id.progress_recycler_view;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                    if (recyclerView != null) {
                        // The root is cast to LinearLayout only after all three children resolved;
                        // another root type throws ClassCastException.
                        return new ProgressListBinding((LinearLayout) rootView, emptyContainer, progressBar,
                            recyclerView);
                    }
                }
            }
            break missingId;
        }
        // Reached only by falling out of the labeled block. id then names the lookup that returned
        // null, for example progress_recycler_view when the first two were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

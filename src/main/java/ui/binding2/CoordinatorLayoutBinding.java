/*
 * Wraps the coordinator layout screen in typed fields. inflate creates the tree from
 * LayoutIds.coordinatorLayout and passes its root to bind. bind requires a FrameLayout container
 * child and a content child, and it further binds content as a ProgressBarBinding. If either child
 * is missing, bind throws a NullPointerException naming that child's resource; otherwise the
 * binding holds the cast root and both children.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * Root: androidx.coordinatorlayout.widget.CoordinatorLayout
 */
public final class CoordinatorLayoutBinding {
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final FrameLayout container;

    /**
     * Nested binding built from the content child, not the raw view.
     */
    @NonNull
    public final ProgressBarBinding content;

    private CoordinatorLayoutBinding(@NonNull CoordinatorLayout root,
            @NonNull FrameLayout container,
            @NonNull ProgressBarBinding content) {
        this.root = root;
        this.container = container;
        this.content = content;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static CoordinatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Overload with no parent, so the inflated root gets no parent layout params and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoordinatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.coordinatorLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoordinatorLayoutBinding bind(@NonNull View rootView) {
        FrameLayout container;
        View content;
        int view;
        // Lookups stop at the first missing ID. container is checked before content, so when both
        // are absent the message names container.
        missingId: {
            container = (FrameLayout) ViewFinder.findChild(rootView, ViewIds.container);
            if (container == null) {
                view = ViewIds.container;
                break missingId;
            }
            content = ViewFinder.findChild(rootView, ViewIds.content);
            if (content == null) {
                view = ViewIds.content;
                break missingId;
            }
            ProgressBarBinding contentBinding = ProgressBarBinding.bind(content);
            // The root cast throws ClassCastException if the layout's root is not a
            // CoordinatorLayout. content is bound only after it was found to be non-null.
            return new CoordinatorLayoutBinding((CoordinatorLayout) rootView, container, contentBinding);
        }
        String missingId = rootView.getResources().getResourceName(view);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

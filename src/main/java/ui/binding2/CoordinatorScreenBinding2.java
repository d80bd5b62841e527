/*
 * Holds typed references to the views of one inflated screen whose root is a CoordinatorLayout:
 * two FrameLayout children and two nested bindings for the toolbar and panel views. Both inflate
 * methods end in bind, which looks up each required child by id and throws at the first one that
 * is absent. Only then does it build the object, so a constructed instance has every field set.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import fabblocks.TopBlockBinding;
import res.LayoutIds;
import res.ViewIds;

public final class CoordinatorScreenBinding2 {

    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    public final FrameLayout firstFrame;
    @NonNull
    public final FrameLayout secondFrame;
    @NonNull
    public final ProgressBarBinding toolbarBinding;
    @NonNull
    public final TopBlockBinding panelBinding;



    private CoordinatorScreenBinding2(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull FrameLayout firstFrame,
            @NonNull FrameLayout secondFrame,
            @NonNull ProgressBarBinding toolbarBinding,
            @NonNull TopBlockBinding panelBinding
    ) {
        this.rootLayout = rootLayout;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.toolbarBinding = toolbarBinding;
        this.panelBinding = panelBinding;

    }

    @NonNull
    public static CoordinatorScreenBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the view is inflated without parent layout params and
        // is left detached.
        return inflateAttached(inflater, null, false);

    }

    @NonNull
    public static CoordinatorScreenBinding2 inflateAttached(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attach set to false whatever the argument, then adds the view by hand;
        // parent must be non-null whenever attachToParent is true, because addView is called on
        // it.
        @NonNull View root = inflater.inflate(
                LayoutIds.coordinatorScreen,
                parent,
                false
        );
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoordinatorScreenBinding2 bind(@NonNull View root) {
        int id;

        // id is assigned inside each lookup, so missingId receives the id of the lookup that just
        // failed; when several views are absent, this order decides which one is reported.
        FrameLayout firstFrame = ViewBindings.findChildViewById(root, id = ViewIds.coordinatorFirstFrame);
        if (firstFrame == null) return missingId(root, id);

        FrameLayout secondFrame = ViewBindings.findChildViewById(root, id = ViewIds.coordinatorSecondFrame);
        if (secondFrame == null) return missingId(root, id);

        View toolbarView = ViewBindings.findChildViewById(root, id = ViewIds.toolbar);
        if (toolbarView == null) return missingId(root, id);
        ProgressBarBinding toolbarBinding = ProgressBarBinding.bind(toolbarView);

        View panelView = ViewBindings.findChildViewById(root, id = ViewIds.panel);
        if (panelView == null) return missingId(root, id);
        TopBlockBinding panelBinding = TopBlockBinding.bind(panelView);

        // The cast throws ClassCastException if root is not a CoordinatorLayout.
        return new CoordinatorScreenBinding2(
                (CoordinatorLayout) root,
                firstFrame,
                secondFrame,
                toolbarBinding,
                panelBinding
        );
    }

    /**
     * Always throws; the binding return type only lets callers write return missingId(...) where a
     * value is expected.
     */
    @NonNull
    private static CoordinatorScreenBinding2 missingId(@NonNull View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

}

/*
 * Binds the photo preview screen, whose root is a DraggableCoordinatorLayout holding a progress
 * bar, the photo ImageView and a toolbar. bind checks those three children in order, takes the
 * root itself as container, and builds the binding. The inflate overloads create the layout and
 * route it through bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.priravik.feature.photo.DraggableCoordinatorLayout;

import views.ViewFinder;

public final class PhotoPreviewBinding {
    @NonNull
    private final DraggableCoordinatorLayout rootView;

    @NonNull
    public final PriravikProgressBar loadingPanel;

    /**
     * Same object as rootView, kept as a public field so callers can reach the draggable root
     * without calling getRoot.
     */
    @NonNull
    public final DraggableCoordinatorLayout container;

    @NonNull
    public final ImageView photo;

    @NonNull
    public final Toolbar toolBar;

    /**
     * Arguments are renamed on the way in: progressBar becomes loadingPanel, photoView becomes
     * photo, and toolbar becomes toolBar.
     */
    private PhotoPreviewBinding(@NonNull DraggableCoordinatorLayout rootView, @NonNull PriravikProgressBar progressBar, @NonNull ImageView photoView, @NonNull DraggableCoordinatorLayout container, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.loadingPanel = progressBar;
        this.photo = photoView;
        this.container = container;
        this.toolBar = toolbar;
    }

    @NonNull
    public DraggableCoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhotoPreviewBinding bind(@NonNull View rootView) {
        int id;
        id = res.ViewIds.photoProgress;
        PriravikProgressBar progressBar = (PriravikProgressBar) ViewFinder.findView(rootView, id);
        if (progressBar != null) {
            id = res.ViewIds.photoView;
            ImageView photoView = (ImageView) ViewFinder.findView(rootView, id);
            if (photoView != null) {
                // Cast only after the photo lookup succeeds. A root of another type throws
                // ClassCastException here, before the toolbar is looked up, and the missing-view
                // message is never built.
                DraggableCoordinatorLayout container = (DraggableCoordinatorLayout) rootView;
                id = res.ViewIds.toolbar;
                Toolbar toolbar = (Toolbar) ViewFinder.findView(rootView, id);
                if (toolbar != null) {
                    return new PhotoPreviewBinding((DraggableCoordinatorLayout) rootView, progressBar, photoView, container, toolbar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static PhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhotoPreviewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(res.LayoutIds.photoPreview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

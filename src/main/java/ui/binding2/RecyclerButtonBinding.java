/*
 * Binds a FrameLayout-rooted list layout holding a button, a footer row, an inner frame, an
 * empty-state panel, a loading view, a RecyclerView and a header. inflate builds the tree and
 * passes its root to bind. bind finds seven children by id, wraps the empty panel and the header
 * views in their own bindings, and constructs the instance. The first missing child stops the
 * lookups and throws an exception with its resource name. Fields are final and set once.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.priravik.feature.widget.RecyclerViewLoadingSupport;

import common.HeaderBinding;

import res.R;
import androidx.viewbinding.ViewBindings;

public final class RecyclerButtonBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final LinearLayout footer;

    /**
     * A child FrameLayout found by recycler_frame, separate from the root FrameLayout returned by
     * getRoot.
     */
    @NonNull
    public final FrameLayout frame;

    /**
     * Result of EmptyStateBinding.bind on the view with id recycler_empty_panel.
     */
    @NonNull
    public final EmptyStateBinding emptyPanel;

    @NonNull
    public final RecyclerViewLoadingSupport loadingView;

    /**
     * Filled from the view with id recycler_list; the constructor stores its recyclerView argument
     * here.
     */
    @NonNull
    public final RecyclerView carriersList;

    /**
     * Uses the HeaderBinding from the common package, a different class from the blocks
     * HeaderBinding used by other bindings here.
     */
    @NonNull
    public final HeaderBinding header;

    private RecyclerButtonBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton actionButton, @NonNull LinearLayout footer,
            @NonNull FrameLayout frame, @NonNull EmptyStateBinding emptyPanel,
            @NonNull RecyclerViewLoadingSupport loadingView, @NonNull RecyclerView recyclerView,
            @NonNull HeaderBinding header) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.footer = footer;
        this.frame = frame;
        this.emptyPanel = emptyPanel;
        this.loadingView = loadingView;
        this.carriersList = recyclerView;
        this.header = header;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerButtonBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // Lookups follow field order and stop at the first absent view, leaving its id in id. If
        // everything up to recycler_loading_view is found but recycler_list is not, the message
        // names recycler_list and recycler_header is never checked.
        missingId: {
            id = R.id.recycler_action_button;
            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.recycler_footer;
            LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.recycler_frame;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.recycler_empty_panel;
            View viewEmptyPanel = ViewBindings.findChildViewById(rootView, id);
            if (viewEmptyPanel == null) {
                break missingId;
            }
            // The nested bind runs only after the empty panel view is confirmed present.
            EmptyStateBinding emptyPanel = EmptyStateBinding.bind(viewEmptyPanel);

            id = R.id.recycler_loading_view;
            RecyclerViewLoadingSupport loadingView =
                    (RecyclerViewLoadingSupport) ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.recycler_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recycler_header;
            View viewHeader = ViewBindings.findChildViewById(rootView, id);
            if (viewHeader == null) {
                break missingId;
            }
            HeaderBinding header = HeaderBinding.bind(viewHeader);

            // The root is cast to FrameLayout only here, after all children are found; the local
            // recyclerView becomes the carriersList field.
            return new RecyclerButtonBinding((FrameLayout) rootView, actionButton, footer, frame,
                    emptyPanel, loadingView, recyclerView, header);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecyclerButtonBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // A non-null parent supplies layout params without attaching; attachment happens through
        // addView only when requested, so a null parent with attachToParent true fails there.
        View root = inflater.inflate(R.layout.recycler_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Binds the coordinator screen layout to typed fields so callers reach its views without repeated
 * id lookups. The inflate overloads create the view tree and hand its root to bind. bind looks up
 * each required child by id, wraps two of them in their own binding classes, and builds the
 * instance. A missing child stops construction with an exception naming its id. All fields are
 * final and set once by the private constructor.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import blocks.TopBlockBinding;
import res.R;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorBinding2 {
    /**
     * Same object that getRoot returns; bind casts the passed view to CoordinatorLayout only when
     * constructing, after every child lookup has succeeded, so a wrong root type surfaces as a
     * ClassCastException at that point.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TopBlockBinding statusPanel;

    /**
     * Holds the binding built from the view with id coordinator_toolbar_panel; the constructor
     * stores its toolbarPanel argument here.
     */
    @NonNull
    public final ScreenListBinding chatContent;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final View overlayView;

    private CoordinatorBinding2(@NonNull CoordinatorLayout rootView,
            @NonNull TopBlockBinding statusPanel, @NonNull ScreenListBinding toolbarPanel,
            @NonNull FrameLayout contentLayout, @NonNull View overlayView) {
        this.rootView = rootView;
        this.statusPanel = statusPanel;
        this.chatContent = toolbarPanel;
        this.contentLayout = contentLayout;
        this.overlayView = overlayView;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoordinatorBinding2 bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // Lookups run in a fixed order and stop at the first absent view, so id names that view
        // when the block is left. For example, if the status panel is found but
        // coordinator_toolbar_panel is not, the message names coordinator_toolbar_panel and the
        // content and overlay ids are never checked.
        missingId: {
            id = R.id.coordinator_status_panel;
            View viewStatusPanel = ViewBindings.findChildViewById(rootView, id);
            if (viewStatusPanel == null) {
                break missingId;
            }
            TopBlockBinding statusPanel = TopBlockBinding.bind(viewStatusPanel);

            id = R.id.coordinator_toolbar_panel;
            View viewToolbarPanel = ViewBindings.findChildViewById(rootView, id);
            if (viewToolbarPanel == null) {
                break missingId;
            }
            ScreenListBinding toolbarPanel = ScreenListBinding.bind(viewToolbarPanel);

            id = R.id.coordinator_content;
            FrameLayout contentLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.coordinator_overlay;
            View overlayView = ViewBindings.findChildViewById(rootView, id);
            if (overlayView == null) {
                break missingId;
            }

            return new CoordinatorBinding2((CoordinatorLayout) rootView, statusPanel, toolbarPanel,
                    contentLayout, overlayView);
        }
        // Reached only through a break; getResourceName turns the numeric id still held in id into
        // its full resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CoordinatorBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root receives no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoordinatorBinding2 inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout params,
        // while attaching separately keeps the returned view as the inflated root that bind
        // expects rather than the parent. Passing attachToParent true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.coordinator_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Binds an overlay layout, rooted at a FrameLayout, to typed references. inflate expands the
 * layout without attaching it, optionally adds it to the parent, and delegates to bind. bind looks
 * up five required children in a fixed order. The header, details and status blocks go to their
 * own binding classes as soon as each is found, the progress bar is cast, and the overlay view is
 * kept as a plain View. The first lookup that returns null ends the search with a
 * NullPointerException naming that resource; otherwise the private constructor stores every
 * reference in final fields.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.CustomProgressBar;

public final class LoadingOverlayBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final OrderActionsBinding headerBlock;

    @NonNull
    public final RoutePageBinding detailsBlock;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final commonbinding.HeaderBinding3 statusBlock;

    @NonNull
    public final View overlayView;

    private LoadingOverlayBinding(@NonNull FrameLayout rootLayout,
            @NonNull OrderActionsBinding headerBlock, @NonNull RoutePageBinding detailsBlock,
            @NonNull CustomProgressBar progressBar, @NonNull commonbinding.HeaderBinding3 statusBlock,
            @NonNull View overlayView) {
        this.rootLayout = rootLayout;
        this.headerBlock = headerBlock;
        this.detailsBlock = detailsBlock;
        this.progressBar = progressBar;
        this.statusBlock = statusBlock;
        this.overlayView = overlayView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the returned view is the overlay root and not the parent.
        // With attachToParent true, a null parent would make addView throw.
        View view = inflater.inflate(resources.LayoutIds.loadingOverlay, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LoadingOverlayBinding bind(@NonNull View rootView) {
        int id;
        // Any missing required view leaves this block and reports its id below.
        missingId: {
            // id is set before every lookup, so after a failed lookup the value left in id is the
            // one reported below the block. A new lookup added without first setting id would
            // report the previous view's name.
            id = resources.ViewIds.headerBlock;
            View headerBlock = views.ViewFinder.findChildViewById(rootView, id);
            if (headerBlock == null) {
                break missingId;
            }
            OrderActionsBinding bindHeaderBlock = OrderActionsBinding.bind(headerBlock);

            id = resources.ViewIds.detailsBlock;
            View detailsBlock = views.ViewFinder.findChildViewById(rootView, id);
            if (detailsBlock == null) {
                break missingId;
            }
            RoutePageBinding bindDetailsBlock = RoutePageBinding.bind(detailsBlock);

            id = resources.ViewIds.overlayProgressBar;
            CustomProgressBar progressBar = (CustomProgressBar) views.ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = resources.ViewIds.statusBlock;
            View statusBlock = views.ViewFinder.findChildViewById(rootView, id);
            if (statusBlock == null) {
                break missingId;
            }
            commonbinding.HeaderBinding3 bindStatusBlock = commonbinding.HeaderBinding3.bind(statusBlock);

            id = resources.ViewIds.overlayView;
            View overlayView = views.ViewFinder.findChildViewById(rootView, id);
            if (overlayView == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only here, after all five lookups have passed. A
            // root of another type fails with ClassCastException rather than the missing-view
            // message.
            return new LoadingOverlayBinding((FrameLayout) rootView, bindHeaderBlock, bindDetailsBlock,
                    progressBar, bindStatusBlock, overlayView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

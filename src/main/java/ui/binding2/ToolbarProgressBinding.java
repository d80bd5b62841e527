/*
 * Binds a ConstraintLayout layout holding a content frame, a progress bar, a toolbar and a
 * divider. Besides the usual inflate and bind pair, it offers a one-argument inflate for a tree
 * with no parent. bind throws a NullPointerException naming the first required id it cannot find.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.priravik.feature.widget.PriravikProgressBar;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class ToolbarProgressBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final PriravikProgressBar progressBar;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final View divider;

    private ToolbarProgressBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout contentFrame, @NonNull PriravikProgressBar progressBar, @NonNull MaterialToolbar toolbar, @NonNull View divider) {
        this.root = rootView;
        this.contentFrame = contentFrame;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Passes a null parent and false, so addView is never reached. With no parent, the layout
     * attributes of the XML root are not turned into layout parameters at this point.
     */
    @NonNull
    public static ToolbarProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarProgressBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the explicit addView below is the only step that attaches
        // the root.
        View root = inflater.inflate(LayoutIds.toolbarProgress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarProgressBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups run in field order, and id is reassigned before each one. A break reports the
        // view that failed, for example ViewIds.toolbar when only the toolbar is absent.
        missingId: {
            id = ViewIds.contentFrame;
            FrameLayout contentFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ViewIds.toolbarProgressBar;
            PriravikProgressBar progressBar = (PriravikProgressBar) ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.toolbarDivider;
            View divider = ViewFinder.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root is cast only after all four children are found, so a missing child is
            // reported before a wrong root type.
            return new ToolbarProgressBinding((ConstraintLayout) rootView, contentFrame, progressBar, toolbar, divider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

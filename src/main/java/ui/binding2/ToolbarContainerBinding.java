/*
 * Binds a LinearLayout-rooted container whose only required child is a top block, wrapped by
 * TopBlockBinding. inflate builds it from LayoutIds.toolbar_container. bind finds the top_block
 * view, hands it to TopBlockBinding.bind and stores the result.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import common.TopBlockBinding;
import res.LayoutIds;
import res.ViewIds;

public final class ToolbarContainerBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The TopBlockBinding built from the top_block view; SplashScreenBinding wraps its
     * toolbar_block view in the same binding type.
     */
    @NonNull
    public final TopBlockBinding contentBinding;

    private ToolbarContainerBinding(@NonNull LinearLayout rootView,
                                    @NonNull TopBlockBinding contentBinding) {
        this.rootView = rootView;
        this.contentBinding = contentBinding;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarContainerBinding bind(@NonNull View rootView) {
        int id;
        // break missingId leaves the block with id still equal to top_block, so the throw below
        // names it.
        missingId: {
            id = ViewIds.top_block;
            View contentBinding = ViewBindings.findChildViewById(rootView, id);
            if (contentBinding == null) {
                break missingId;
            }

            // If TopBlockBinding.bind throws, that exception propagates and the root is never
            // cast.
            TopBlockBinding binding2 = TopBlockBinding.bind(contentBinding);
            return new ToolbarContainerBinding((LinearLayout) rootView, binding2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is neither attached nor given parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.toolbar_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Binds a layout that is a single FragmentContainerView with no children to look up; bind casts
 * the root and stores it twice, once as the root and once as fragmentContainer.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import res.LayoutIds;

public final class FragmentContainerBinding {
    @NonNull
    private final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    private FragmentContainerBinding(@NonNull FragmentContainerView rootView,
                                     @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContainerBinding bind(@NonNull View rootView) {
        // Checked explicitly because this bind does no child lookup; a null root fails here with
        // the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FragmentContainerView view = (FragmentContainerView) rootView;
        return new FragmentContainerBinding(view, view);
    }

    @NonNull
    public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the view is neither attached nor given layout parameters
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                   ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.fragment_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

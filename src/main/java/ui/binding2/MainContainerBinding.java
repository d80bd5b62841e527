/*
 * Binds the main container layout, whose root must be a ConstraintLayout. It holds a logo view,
 * fragment container, toolbar, divider and a nested ProgressBarBinding for the progress_bar child.
 * inflate builds the layout from LayoutIds.main_container and passes the root to bind. bind looks
 * up each child in order and returns a binding with every field set, or throws naming the first
 * missing id.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.priravik.feature.widget.LogoImageVIew;

import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class MainContainerBinding {
    @NonNull public final ProgressBarBinding progressBinding;

    @NonNull public final LogoImageVIew logoImage;

    @NonNull public final FragmentContainerView fragmentContainer;

    @NonNull public final Toolbar toolbar;

    @NonNull public final View divider;

    @NonNull private final ConstraintLayout rootView;

    private MainContainerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ProgressBarBinding progressBinding,
            @NonNull LogoImageVIew logoImage,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull Toolbar toolbar,
            @NonNull View divider) {
        this.rootView = rootView;
        this.progressBinding = progressBinding;
        this.logoImage = logoImage;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout params are not generated from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainContainerBinding inflate(@NonNull LayoutInflater inflater,
                                               ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the call returns this layout's root. When attachToParent is true,
        // the root is added to parent afterwards, and parent must then be non-null.
        View root = inflater.inflate(LayoutIds.main_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainContainerBinding bind(@NonNull View rootView) {
        int id;
        // Each step records id before its lookup; a break leaves it naming the absent view.
        // Because progress_bar is looked up first, a layout missing it and the toolbar reports
        // progress_bar.
        missingId: {
            id = ViewIds.progress_bar;
            View progressBinding = ViewBindings.findChildViewById(rootView, id);
            if (progressBinding == null) {
                break missingId;
            }
            // ProgressBarBinding.bind casts this view to its progress bar type. A progress_bar of
            // any other type throws ClassCastException there instead of the missing-view message.
            ProgressBarBinding binding = ProgressBarBinding.bind(progressBinding);

            id = ViewIds.logo_image;
            LogoImageVIew logoImage = (LogoImageVIew) ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = ViewIds.fragment_container;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root cast happens only after every child is found, so a wrong root type fails
            // last.
            return new MainContainerBinding((ConstraintLayout) rootView, binding, logoImage,
                    fragmentContainer, toolbar, divider);
        }
        // Reached only by a break from the block; converts the int id into its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}

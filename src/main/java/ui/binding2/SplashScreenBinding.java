/*
 * Binds a splash layout whose ConstraintLayout root holds a toolbar block, a progress bar, a logo
 * view and a fragment container. inflate builds it from LayoutIds.splash_screen. bind first wraps
 * the toolbar block in TopBlockBinding, then finds the other three children, and throws naming the
 * first ID not found.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.LogoImageVIew;
import com.priravik.feature.widget.PriravikProgressBar;

import common.TopBlockBinding;
import res.LayoutIds;
import res.ViewIds;

public final class SplashScreenBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    /**
     * Named logo here, while the constructor parameter and the local in bind are logoView; all
     * refer to the view with ID logo_view.
     */
    @NonNull
    public final LogoImageVIew logo;

    @NonNull
    public final PriravikProgressBar progressBar;

    @NonNull
    public final TopBlockBinding toolbarBinding;

    /**
     * Parameter order follows bind's lookup order, with the nested toolbar binding second, and
     * differs from field declaration order.
     */
    private SplashScreenBinding(@NonNull ConstraintLayout rootView,
                                @NonNull TopBlockBinding toolbarBinding,
                                @NonNull PriravikProgressBar progressBar, @NonNull LogoImageVIew logoView,
                                @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.toolbarBinding = toolbarBinding;
        this.progressBar = progressBar;
        this.logo = logoView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashScreenBinding bind(@NonNull View rootView) {
        int id;
        id = ViewIds.toolbar_block;
        View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
        if (toolbarBinding != null) {
            // The nested bind runs before the remaining lookups, so any exception it throws
            // propagates instead of the missing-view exception below.
            TopBlockBinding binding2 = TopBlockBinding.bind(toolbarBinding);
            // progress_view is cast to PriravikProgressBar here. In MainScreenBinding, the same ID
            // is wrapped as a ProgressBarBinding instead.
            id = ViewIds.progress_view;
            PriravikProgressBar progressBar = (PriravikProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = ViewIds.logo_view;
                LogoImageVIew logoView = (LogoImageVIew) ViewBindings.findChildViewById(rootView, id);
                if (logoView != null) {
                    id = ViewIds.fragment_container;
                    // Here the fragment container is found as a child of this root, whereas
                    // FragmentContainerBinding takes a FragmentContainerView as its whole root.
                    FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                    if (fragmentContainer != null) {
                        return new SplashScreenBinding((ConstraintLayout) rootView, binding2, progressBar,
                                logoView, fragmentContainer);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returns null; id then names that lookup's ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
                                              ViewGroup parent, boolean attachToParent) {
        // The addView call needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.splash_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

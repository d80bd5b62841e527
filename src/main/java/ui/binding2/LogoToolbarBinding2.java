/*
 * Holds the views of the logo_toolbar2 layout under a ConstraintLayout root: a content
 * FrameLayout, an included progress bar block bound through ProgressBarBinding, a LogoImageVIew, a
 * Toolbar and a divider. inflate produces the tree and delegates to bind. bind resolves the five
 * children one after another and constructs the holder with the root cast to ConstraintLayout. Any
 * absent child stops the chain and raises a NullPointerException naming that id.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.LogoImageVIew;

import ui.R;

public final class LogoToolbarBinding2 {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Built by passing the view with id included_bar to ProgressBarBinding.bind, before logo_image
     * is looked up.
     */
    @NonNull
    public final ProgressBarBinding includedBar;

    @NonNull
    public final LogoImageVIew logo;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final View divider;

    /**
     * The constructor parameter logoImage is stored in the field logo.
     */
    private LogoToolbarBinding2(@NonNull ConstraintLayout rootView, @NonNull FrameLayout contentFrame,
                               @NonNull ProgressBarBinding includedBar, @NonNull LogoImageVIew logoImage,
                               @NonNull Toolbar toolbar, @NonNull View divider) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.includedBar = includedBar;
        this.logo = logoImage;
        this.toolbar = toolbar;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LogoToolbarBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LogoToolbarBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.logo_toolbar2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LogoToolbarBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The view with id content_container must be a FrameLayout here; a different class
            // with that id fails with ClassCastException at the assignment.
            id = R.id.content_container;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame != null) {
                id = R.id.included_bar;
                View includedBarView = ViewBindings.findChildViewById(rootView, id);
                if (includedBarView != null) {
                    // The included binding is created as soon as its view is found, so an
                    // exception from ProgressBarBinding.bind surfaces before logo_image, toolbar
                    // or divider are checked.
                    ProgressBarBinding includedBar = ProgressBarBinding.bind(includedBarView);
                    id = R.id.logo_image;
                    LogoImageVIew logoImage = ViewBindings.findChildViewById(rootView, id);
                    if (logoImage != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            id = R.id.divider;
                            View divider = ViewBindings.findChildViewById(rootView, id);
                            if (divider != null) {
                                return new LogoToolbarBinding2((ConstraintLayout) rootView, contentFrame,
                                    includedBar, logoImage, toolbar, divider);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName returns the full package:type/entry name of the id; for example, a
        // missing divider yields a message ending in id/divider.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

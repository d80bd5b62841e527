/*
 * Gives callers direct field access to an AppBarLayout root and four required child views. The
 * static bind looks each child up by id in a fixed order and stops at the first lookup that
 * returns null. It then either builds the holder or throws an error naming that id. getRoot hands
 * back the root that bind received.
 */
package ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.priravik.feature.widget.LogoImageVIew;

import res.ViewIds;
import views.ViewFinder;

public final class AppBarBinding {
    @NonNull
    private final AppBarLayout rootLayout;
    @NonNull
    public final MaterialButton cityName;
    @NonNull
    public final LogoImageVIew logoView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final View toolbarContent;

    private AppBarBinding(
        @NonNull AppBarLayout rootLayout,
        @NonNull MaterialButton actionButton,
        @NonNull LogoImageVIew logoView,
        @NonNull Toolbar toolbar,
        @NonNull View dividerView
    ) {
        this.rootLayout = rootLayout;
        // The button found under action_button is published as cityName, and the view found under
        // divider is published as toolbarContent. Callers see only these field names, not the ids
        // behind them.
        this.cityName = actionButton;
        this.logoView = logoView;
        this.toolbar = toolbar;
        this.toolbarContent = dividerView;
    }

    @NonNull
    public static AppBarBinding bind(@NonNull View view) {
        int id = ViewIds.action_button;
        MaterialButton actionButton = (MaterialButton) ViewFinder.findChildViewById(view, id);
        if (actionButton != null) {
            id = ViewIds.logo;
            LogoImageVIew logoView = (LogoImageVIew) ViewFinder.findChildViewById(view, id);
            if (logoView != null) {
                id = ViewIds.toolbar;
                Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(view, id);
                if (toolbar != null) {
                    id = ViewIds.divider;
                    View dividerView = ViewFinder.findChildViewById(view, id);
                    if (dividerView != null) {
                        // The root is cast only after all four lookups succeed. A root that is not
                        // an AppBarLayout therefore fails here with a ClassCastException, not with
                        // the missing-view error.
                        return new AppBarBinding(
                            (AppBarLayout) view,
                            actionButton,
                            logoView,
                            toolbar,
                            dividerView
                        );
                    }
                }
            }
        }
        // id still holds the last id tried, which is the one whose lookup returned null. If logo
        // is absent, for example, the message names logo.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public AppBarLayout getRoot() {
        return rootLayout;
    }
}

/*
 * Binds the route_point_screen layout, rooted at a CoordinatorLayout, into a holder that mixes
 * typed child views with three nested bindings: HeaderBinding2 for header, ProgressBarBinding for
 * footer and TopBlockBinding for route_toolbar. bind walks eleven IDs in a fixed chain, binds each
 * nested child as soon as it is found, and throws a NullPointerException naming the first missing
 * ID. The one-argument inflate delegates to the three-argument form with no parent.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.TextAccentButton;

import common.HeaderBinding2;
import common.TopBlockBinding;
import res.LayoutIds;
import res.ViewIds;

public final class RoutePointScreenBinding {
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

    @NonNull
    public final TextAccentButton actionButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final HeaderBinding2 headerBinding;

    /**
     * Holds the ProgressBarBinding built from the view under footer.
     */
    @NonNull
    public final ProgressBarBinding footerBinding;

    /**
     * Separate from footerBinding: a CustomProgressBar found directly under progress_bar.
     */
    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final RoutePointView routePointView;

    @NonNull
    public final TopBlockBinding toolbarBinding;

    /**
     * divider, spacerView and bottomSpacer are kept as plain Views, so bind checks only that they
     * exist under their IDs, not their class.
     */
    @NonNull
    public final View divider;

    /**
     * A child ScrollView found under scroll_view; unlike the OTP and profile bindings, the root
     * here is not the scroll container.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final View spacerView;

    @NonNull
    public final View bottomSpacer;

    private RoutePointScreenBinding(
            @NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
            @NonNull TextAccentButton actionButton,
            @NonNull ConstraintLayout contentLayout,
            @NonNull HeaderBinding2 headerBinding,
            @NonNull ProgressBarBinding footerBinding,
            @NonNull CustomProgressBar progressBar,
            @NonNull RoutePointView routePointView,
            @NonNull TopBlockBinding toolbarBinding,
            @NonNull View divider,
            @NonNull ScrollView scrollView,
            @NonNull View spacerView,
            @NonNull View bottomSpacer
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.headerBinding = headerBinding;
        this.footerBinding = footerBinding;
        this.progressBar = progressBar;
        this.routePointView = routePointView;
        this.toolbarBinding = toolbarBinding;
        this.divider = divider;
        this.scrollView = scrollView;
        this.spacerView = spacerView;
        this.bottomSpacer = bottomSpacer;
    }

    @NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RoutePointScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with attach false, so addView is never reached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RoutePointScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        // The layout is inflated detached and then added with addView when attachToParent is true,
        // so root must be non-null in that case.
        View root2 = inflater.inflate(LayoutIds.route_point_screen, root, false);
        if (attachToParent) {
            root.addView(root2);
        }
        return bind(root2);
    }

    @NonNull
    public static RoutePointScreenBinding bind(@NonNull View rootView) {
        // Order matters for error reporting: the first null in this chain decides which ID goes
        // into the exception.
        int id = ViewIds.action_button;
        TextAccentButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = ViewIds.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ViewIds.header;
                View headerView = ViewBindings.findChildViewById(rootView, id);
                if (headerView != null) {
                    // Nested binds run before the later lookups, so an error inside the header is
                    // raised before divider or scroll_view are checked.
                    HeaderBinding2 headerBinding = HeaderBinding2.bind(headerView);
                    id = ViewIds.footer;
                    View footerView = ViewBindings.findChildViewById(rootView, id);
                    if (footerView != null) {
                        // ProgressBarBinding.bind receives only the footer child, not the screen
                        // root.
                        ProgressBarBinding footerBinding = ProgressBarBinding.bind(footerView);
                        id = ViewIds.progress_bar;
                        CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            id = ViewIds.route_point_view;
                            RoutePointView routePointView = ViewBindings.findChildViewById(rootView, id);
                            if (routePointView != null) {
                                id = ViewIds.route_toolbar;
                                View toolbarView = ViewBindings.findChildViewById(rootView, id);
                                if (toolbarView != null) {
                                    // The third nested binding; TopBlockBinding is also used by
                                    // RecyclerScreenBinding for its list_toolbar child.
                                    TopBlockBinding toolbarBinding = TopBlockBinding.bind(toolbarView);
                                    id = ViewIds.divider;
                                    View divider = ViewBindings.findChildViewById(rootView, id);
                                    if (divider != null) {
                                        id = ViewIds.scroll_view;
                                        ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                        if (scrollView != null) {
                                            id = ViewIds.spacer_view;
                                            View spacerView = ViewBindings.findChildViewById(rootView, id);
                                            if (spacerView != null) {
                                                id = ViewIds.bottom_spacer;
                                                View bottomSpacer = ViewBindings.findChildViewById(rootView, id);
                                                if (bottomSpacer != null) {
                                                    // The CoordinatorLayout cast is the last step, so a
                                                    // root of another type fails with ClassCastException
                                                    // only after all eleven lookups succeed.
                                                    return new RoutePointScreenBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, actionButton, contentLayout, headerBinding, footerBinding, progressBar, routePointView, toolbarBinding, divider, scrollView, spacerView, bottomSpacer);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with route_point_view missing, id equals route_point_view here, so the message
        // names it, while header and footer have already been bound.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException with this prefix, the same form
        // ButtonPairBinding and the other screen bindings use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

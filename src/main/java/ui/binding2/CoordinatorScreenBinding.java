/*
 * Holds typed references to the views of the coordinator_screen layout, including a nested binding
 * for its header. inflate builds the layout from LayoutIds.coordinator_screen, can attach it to a
 * parent, and passes the root to bind. bind looks up seventeen children in a fixed order, each by
 * its ViewIds constant, and stops at the first null. It converts the header view into a
 * ProgressBarBinding and casts the root to CoordinatorLayout partway through the chain. Only when
 * every lookup succeeds does it call the private constructor. Otherwise it throws with the
 * resource name of the missing ID.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.TextAccentButton;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * View binding for a coordinator layout screen with a toolbar, input field and list.
 */
public final class CoordinatorScreenBinding {
    /**
     * Root of the layout, returned by getRoot; it is the same object stored in rootContainer.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final TextView caption;

    /**
     * Kept as a plain View because bind never casts the divider lookup, so any view class with
     * that ID is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextInputEditText searchInput;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Not a raw view but a nested binding, built by ProgressBarBinding.bind from the view found
     * under ViewIds.header.
     */
    @NonNull
    public final ProgressBarBinding header;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Not a separate child found by ID: bind passes the cast root for both this and rootView, so
     * the two always refer to the same layout.
     */
    @NonNull
    public final CoordinatorLayout rootContainer;

    @NonNull
    public final LinearLayout infoPanel;

    @NonNull
    public final TextAccentButton actionButton;

    @NonNull
    public final TextAccentButton secondaryButton;

    @NonNull
    public final LinearLayout bottomPanel;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Filled from the view with ViewIds.toolbar.
     */
    @NonNull
    public final Toolbar toolbarView;

    /**
     * Argument order differs from the field declaration order; bind must supply the views in
     * exactly this order, and a swap between two arguments of the same type, such as the TextViews
     * or TextAccentButtons, would still compile.
     */
    private CoordinatorScreenBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CustomProgressBar progressBar, @NonNull AppBarLayout appBar,
            @NonNull RecyclerView recyclerView, @NonNull CoordinatorLayout rootContainer,
            @NonNull TextAccentButton actionButton, @NonNull TextInputEditText searchInput,
            @NonNull ProgressBarBinding header, @NonNull TextView title,
            @NonNull NestedScrollView scrollView, @NonNull TextView subtitle,
            @NonNull TextView caption, @NonNull LinearLayout infoPanel,
            @NonNull TextAccentButton secondaryButton, @NonNull LinearLayout bottomPanel,
            @NonNull TextInputLayout inputLayout, @NonNull Toolbar toolbarView,
            @NonNull View divider, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.rootContainer = rootContainer;
        this.actionButton = actionButton;
        this.searchInput = searchInput;
        this.header = header;
        this.title = title;
        this.scrollView = scrollView;
        this.subtitle = subtitle;
        this.caption = caption;
        this.infoPanel = infoPanel;
        this.secondaryButton = secondaryButton;
        this.bottomPanel = bottomPanel;
        this.inputLayout = inputLayout;
        this.toolbarView = toolbarView;
        this.divider = divider;
        this.footerText = footerText;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params and attaching is
        // done by hand below; parent must be non-null when attachToParent is true because addView
        // is called on it.
        View root = inflater.inflate(LayoutIds.coordinator_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the add, so a missing child throws while the root is already attached
        // to parent.
        return bind(root);
    }

    @NonNull
    public static CoordinatorScreenBinding bind(@NonNull View rootView) {
        // Always set just before each lookup, so when a lookup returns null it names that view;
        // e.g. if progress_bar and app_bar are found but recycler_view is not, the error reports
        // ViewIds.recycler_view.
        int id;
        // Shared by the two lookups kept uncast, the header and the divider; when the constructor
        // is called it holds the divider.
        View viewx;
        id = ViewIds.progress_bar;
        CustomProgressBar customProgressBar = (CustomProgressBar) ViewFinder.findChildViewById(rootView, id);
        if (customProgressBar != null) {
            id = ViewIds.app_bar;
            AppBarLayout appBarLayout = (AppBarLayout) ViewFinder.findChildViewById(rootView, id);
            if (appBarLayout != null) {
                id = ViewIds.recycler_view;
                RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    // The root cast happens only after the first three children are found, so a
                    // root that is not a CoordinatorLayout throws ClassCastException here and not
                    // before.
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                    id = ViewIds.action_button;
                    TextAccentButton textAccentButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
                    if (textAccentButton != null) {
                        id = ViewIds.search_input;
                        TextInputEditText textInputEditText = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
                        if (textInputEditText != null) {
                            id = ViewIds.header;
                            viewx = ViewFinder.findChildViewById(rootView, id);
                            if (viewx != null) {
                                // The header is turned into its binding immediately because viewx
                                // is overwritten later by the divider lookup.
                                ProgressBarBinding headerBinding = ProgressBarBinding.bind(viewx);
                                id = ViewIds.title;
                                TextView textView = (TextView) ViewFinder.findChildViewById(rootView, id);
                                if (textView != null) {
                                    id = ViewIds.scroll_view;
                                    NestedScrollView nestedScrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
                                    if (nestedScrollView != null) {
                                        id = ViewIds.subtitle;
                                        TextView textView2 = (TextView) ViewFinder.findChildViewById(rootView, id);
                                        if (textView2 != null) {
                                            id = ViewIds.caption;
                                            TextView textView3 = (TextView) ViewFinder.findChildViewById(rootView, id);
                                            if (textView3 != null) {
                                                id = ViewIds.info_panel;
                                                LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                if (linearLayout3 != null) {
                                                    id = ViewIds.secondary_button;
                                                    TextAccentButton textAccentButton2 = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
                                                    if (textAccentButton2 != null) {
                                                        id = ViewIds.bottom_panel;
                                                        LinearLayout linearLayout4 = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                        if (linearLayout4 != null) {
                                                            id = ViewIds.input_layout;
                                                            TextInputLayout textInputLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
                                                            if (textInputLayout != null) {
                                                                id = ViewIds.toolbar;
                                                                Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
                                                                if (toolbar != null) {
                                                                    id = ViewIds.divider;
                                                                    viewx = ViewFinder.findChildViewById(rootView, id);
                                                                    if (viewx != null) {
                                                                        id = ViewIds.footer_text;
                                                                        TextView textView4 = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                        if (textView4 != null) {
                                                                            // Reached only when all seventeen lookups returned
                                                                            // non-null; coordinatorLayout is passed twice, as
                                                                            // rootView and as rootContainer.
                                                                            return new CoordinatorScreenBinding(coordinatorLayout, customProgressBar, appBarLayout, recyclerView, coordinatorLayout, textAccentButton, textInputEditText, headerBinding, textView, nestedScrollView, textView2, textView3, linearLayout3, textAccentButton2, linearLayout4, textInputLayout, toolbar, viewx, textView4);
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
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the first ID that was not
        // found, which becomes the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

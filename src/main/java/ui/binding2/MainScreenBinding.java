/*
 * Binds the main screen, a CoordinatorLayout root holding cards, a list, a search field and its
 * layout, a toolbar, progress indicators, a map marker view, start and end containers and three
 * nested layouts. bind performs sixteen child lookups in a fixed order, each guarded by a null
 * check. For three of them it passes the found view to another binding's bind (FormRowBinding,
 * ProgressBarBinding, IncludedLayoutBinding), so callers get typed access to the nested views. The
 * root is stored twice, as rootView and as coordinatorLayout. The constructor is private and only
 * bind calls it, so every instance has passed the full check.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.ClearFocusEditText;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.MapMarkerView;
import com.priravik.tools.ui.ClearableEditTextLayout;

import common.IncludedLayoutBinding;
import res.LayoutIds;
import res.ViewIds;

public final class MainScreenBinding {
    /**
     * Private; returned by getRoot and also stored as coordinatorLayout, so the two fields always
     * refer to the same view.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ImageButton actionButton;

    @NonNull
    public final CardView appBar;

    /**
     * Built by FormRowBinding.bind from the view with ID form_row, not the view itself.
     */
    @NonNull
    public final FormRowBinding contentBinding;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final CustomProgressBar customProgressBar;

    @NonNull
    public final FrameLayout endContainer;

    /**
     * Built by ProgressBarBinding.bind from the view with ID progress_view, separate from the
     * progressBar field, which comes from progress_bar.
     */
    @NonNull
    public final ProgressBarBinding footerBinding;

    /**
     * Built by IncludedLayoutBinding.bind from the view with ID included_layout; it is the last
     * lookup, so it is bound only when all the others succeeded.
     */
    @NonNull
    public final IncludedLayoutBinding includedLayout;

    @NonNull
    public final MapMarkerView mapMarker;

    @NonNull
    public final LinearLayout panelLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ClearFocusEditText searchEditText;

    @NonNull
    public final ClearableEditTextLayout searchLayout;

    @NonNull
    public final FrameLayout startContainer;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final CardView topCard;

    /**
     * Only bind calls this. Parameter order follows the lookup order in bind rather than field
     * declaration order, and coordinatorLayout is passed the same object as rootView.
     */
    private MainScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView topCard,
                              @NonNull RecyclerView recyclerView, @NonNull CardView appBar,
                              @NonNull FormRowBinding contentBinding, @NonNull ImageButton actionButton,
                              @NonNull ProgressBarBinding footerBinding, @NonNull FrameLayout startContainer,
                              @NonNull FrameLayout endContainer, @NonNull CustomProgressBar customProgressBar,
                              @NonNull MapMarkerView mapMarker, @NonNull ProgressBar progressBar,
                              @NonNull CoordinatorLayout coordinatorLayout,
                              @NonNull ClearFocusEditText searchEditText,
                              @NonNull ClearableEditTextLayout searchLayout, @NonNull LinearLayout panelLayout,
                              @NonNull Toolbar toolbar, @NonNull IncludedLayoutBinding includedLayout) {
        this.rootView = rootView;
        this.topCard = topCard;
        this.recyclerView = recyclerView;
        this.appBar = appBar;
        this.contentBinding = contentBinding;
        this.actionButton = actionButton;
        this.footerBinding = footerBinding;
        this.startContainer = startContainer;
        this.endContainer = endContainer;
        this.customProgressBar = customProgressBar;
        this.mapMarker = mapMarker;
        this.progressBar = progressBar;
        this.coordinatorLayout = coordinatorLayout;
        this.searchEditText = searchEditText;
        this.searchLayout = searchLayout;
        this.panelLayout = panelLayout;
        this.toolbar = toolbar;
        this.includedLayout = includedLayout;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainScreenBinding bind(@NonNull View rootView) {
        // Each step writes its ID here before the lookup; if one returns null, control drops out
        // through every enclosing if to the throw below, with id still naming that view.
        int id;
        id = ViewIds.top_card;
        CardView topCard = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (topCard != null) {
            id = ViewIds.main_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = ViewIds.app_bar;
                CardView appBar = (CardView) ViewBindings.findChildViewById(rootView, id);
                if (appBar != null) {
                    id = ViewIds.form_row;
                    // Fetched as a plain View with no cast; its typing is left to
                    // FormRowBinding.bind.
                    View contentBinding = ViewBindings.findChildViewById(rootView, id);
                    if (contentBinding != null) {
                        // The nested bind runs before main_action_button is checked, so an
                        // exception from it propagates out of this method before the remaining
                        // lookups.
                        FormRowBinding binding2 = FormRowBinding.bind(contentBinding);
                        id = ViewIds.main_action_button;
                        ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                        if (actionButton != null) {
                            id = ViewIds.progress_view;
                            View footerBinding = ViewBindings.findChildViewById(rootView, id);
                            if (footerBinding != null) {
                                // As with the form row, the progress view is wrapped by its own
                                // binding before the later lookups run.
                                ProgressBarBinding binding3 = ProgressBarBinding.bind(footerBinding);
                                id = ViewIds.start_container;
                                // start_container and end_container are both looked up as
                                // FrameLayout; a view of another type under either ID fails at its
                                // cast with ClassCastException.
                                FrameLayout startContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                if (startContainer != null) {
                                    id = ViewIds.end_container;
                                    FrameLayout endContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (endContainer != null) {
                                        id = ViewIds.custom_progress_bar;
                                        CustomProgressBar customProgressBar = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
                                        if (customProgressBar != null) {
                                            id = ViewIds.map_marker;
                                            MapMarkerView mapMarker = (MapMarkerView) ViewBindings.findChildViewById(rootView, id);
                                            if (mapMarker != null) {
                                                id = ViewIds.progress_bar;
                                                // progress_bar is a separate ID from progress_view
                                                // above; this one is cast straight to ProgressBar.
                                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                if (progressBar != null) {
                                                    // The coordinator is the root, taken by cast rather
                                                    // than by ID lookup; a root that is not a
                                                    // CoordinatorLayout fails here with
                                                    // ClassCastException after eleven lookups have
                                                    // already succeeded.
                                                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                                                    id = ViewIds.search_edit_text;
                                                    ClearFocusEditText searchEditText = (ClearFocusEditText) ViewBindings.findChildViewById(rootView, id);
                                                    if (searchEditText != null) {
                                                        id = ViewIds.search_layout;
                                                        ClearableEditTextLayout searchLayout = (ClearableEditTextLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (searchLayout != null) {
                                                            id = ViewIds.panel_layout;
                                                            LinearLayout panelLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (panelLayout != null) {
                                                                id = ViewIds.toolbar;
                                                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                                                if (toolbar != null) {
                                                                    id = ViewIds.included_layout;
                                                                    View includedLayout = ViewBindings.findChildViewById(rootView, id);
                                                                    if (includedLayout != null) {
                                                                        IncludedLayoutBinding binding4 = IncludedLayoutBinding.bind(includedLayout);
                                                                        // coordinatorLayout fills both the root slot and the
                                                                        // coordinatorLayout slot. binding2, binding3 and
                                                                        // binding4 are the nested bindings for form_row,
                                                                        // progress_view and included_layout.
                                                                        return new MainScreenBinding(coordinatorLayout, topCard,
                                                                                recyclerView, appBar, binding2, actionButton, binding3,
                                                                                startContainer, endContainer, customProgressBar, mapMarker,
                                                                                progressBar, coordinatorLayout, searchEditText, searchLayout,
                                                                                panelLayout, toolbar, binding4);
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
        // Example: if the first ten lookups succeed and progress_bar is missing, id equals
        // ViewIds.progress_bar and the message ends with that ID's package:type/entry resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent-based layout parameters and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
                                            ViewGroup parent, boolean attachToParent) {
        // Inflated detached and then added with addView only when attachToParent is true, which
        // requires a non-null parent in that case.
        View root = inflater.inflate(LayoutIds.main_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

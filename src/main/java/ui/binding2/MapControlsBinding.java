/*
 * Binds the views of the map-controls layout to typed final fields, so callers can reach them
 * without looking them up again. inflate builds the view tree from LayoutIds.mapControls, attaches
 * it to a parent if asked, and passes the root to bind. bind finds each required child by id and
 * casts it to its widget type. It fails with a NullPointerException naming the first id it cannot
 * find, so a binding is only created when every view is present.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.MapMarkerView;
import com.priravik.feature.widget.TrimmedTextView;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * Instances come only from bind, because the constructor is private; every field is final and set
 * once.
 */
public final class MapControlsBinding {
    /**
     * Root of the bound tree, returned by getRoot. It is the same object as container below.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final FloatingActionButton primaryFab;

    @NonNull
    public final FloatingActionButton secondaryFab;

    @NonNull
    public final FloatingActionButton tertiaryFab;

    /**
     * Resolved from ViewIds.mainFrame, which is not named after this layout; OrderDetailsBinding2
     * binds the same id to its frameThree.
     */
    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final FrameLayout rightFrame;

    @NonNull
    public final CardView card;

    @NonNull
    public final TrimmedTextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final FrameLayout bottomFrame;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final MapMarkerView markerView;

    @NonNull
    public final CustomProgressBar progressBar;

    /**
     * Not looked up by id: bind assigns the root view itself, so container and getRoot() return
     * the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    /**
     * Only stores references. All checking happens in bind before this runs, so each argument is
     * already non-null.
     */
    private MapControlsBinding(@NonNull ConstraintLayout rootView, @NonNull FloatingActionButton primaryFab, @NonNull FloatingActionButton secondaryFab, @NonNull FloatingActionButton tertiaryFab, @NonNull FrameLayout leftFrame, @NonNull FrameLayout rightFrame, @NonNull CardView card, @NonNull TrimmedTextView titleText, @NonNull TextView subtitleText, @NonNull FrameLayout bottomFrame, @NonNull LinearLayout infoLayout, @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull MapMarkerView markerView, @NonNull CustomProgressBar progressBar, @NonNull ConstraintLayout container, @NonNull View divider) {
        this.root = rootView;
        this.primaryFab = primaryFab;
        this.secondaryFab = secondaryFab;
        this.tertiaryFab = tertiaryFab;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.card = card;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bottomFrame = bottomFrame;
        this.infoLayout = infoLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.markerView = markerView;
        this.progressBar = progressBar;
        this.container = container;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false even when attaching, so the parent only supplies layout
     * parameters and the explicit addView does the attaching. When attachToParent is true, parent
     * must be non-null, or the addView call throws a NullPointerException.
     */
    @NonNull
    public static MapControlsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.mapControls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Expects rootView to be the layout's ConstraintLayout root. A child whose class differs from
     * its field fails its cast with ClassCastException instead of being treated as missing.
     */
    @NonNull
    public static MapControlsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is set before each lookup, so a break leaves it naming the view just found missing.
        // For example, if the tertiary button is absent, id still holds ViewIds.mapTertiaryFab,
        // the later lookups never run, and the exception names that resource.
        missingId: {
            id = ViewIds.mapPrimaryFab;
            FloatingActionButton primaryFab = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
            if (primaryFab == null) {
                break missingId;
            }

            id = ViewIds.mapSecondaryFab;
            FloatingActionButton secondaryFab = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
            if (secondaryFab == null) {
                break missingId;
            }

            id = ViewIds.mapTertiaryFab;
            FloatingActionButton tertiaryFab = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
            if (tertiaryFab == null) {
                break missingId;
            }

            id = ViewIds.mainFrame;
            FrameLayout leftFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (leftFrame == null) {
                break missingId;
            }

            id = ViewIds.mapRightFrame;
            FrameLayout rightFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (rightFrame == null) {
                break missingId;
            }

            id = ViewIds.mapCard;
            CardView card = (CardView) ViewFinder.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = ViewIds.mapTitleText;
            TrimmedTextView titleText = (TrimmedTextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.mapSubtitleText;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.mapBottomFrame;
            FrameLayout bottomFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (bottomFrame == null) {
                break missingId;
            }

            id = ViewIds.mapInfoLayout;
            LinearLayout infoLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ViewIds.mapLabelOne;
            TextView labelOne = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = ViewIds.mapLabelTwo;
            TextView labelTwo = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ViewIds.markerView;
            MapMarkerView markerView = (MapMarkerView) ViewFinder.findChildViewById(rootView, id);
            if (markerView == null) {
                break missingId;
            }

            id = ViewIds.mapProgressBar;
            CustomProgressBar progressBar = (CustomProgressBar) ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast comes before the divider lookup, so a root that is not a ConstraintLayout
            // fails here even if the divider exists.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = ViewIds.mapDivider;
            View divider = ViewFinder.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // Reached only after every lookup succeeded; the root is cast again for the private
            // root field.
            return new MapControlsBinding((ConstraintLayout) rootView, primaryFab, secondaryFab,
                    tertiaryFab, leftFrame, rightFrame, card, titleText, subtitleText, bottomFrame,
                    infoLayout, labelOne, labelTwo, markerView, progressBar, container, divider);
        }
        // Turns the int id into its resource name for a readable message. getResourceName throws
        // Resources.NotFoundException itself if the id has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so neither bind nor inflate has to declare it. It means the inflated layout
        // lacks a view this binding requires.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the views of the fab_progress layout, including a floating action
 * button and two progress bars. inflate can be called with or without a parent: it builds the
 * layout from LayoutIds.fab_progress and passes the root to bind. bind looks up ten children in a
 * fixed order and builds the binding only when all are found, otherwise it throws. Several fields
 * have names unlike the IDs they come from, so the constructor carries the mapping.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.TextAccentButton;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * View binding for a layout with a floating action button and progress indicators.
 */
public final class FabProgressBinding {
    /**
     * Filled from the view with ViewIds.accent_button.
     */
    @NonNull
    public final TextAccentButton actionButton;

    @NonNull
    public final LinearLayout badgePanel;

    /**
     * Filled from the view with ViewIds.fab, passed in as the constructor's fab argument.
     */
    @NonNull
    public final FloatingActionButton bBack;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final AppCompatImageView icon1;

    /**
     * Filled from ViewIds.icon2 through the icon2 parameter.
     */
    @NonNull
    public final AppCompatImageView ivPicture;

    /**
     * Filled from ViewIds.title_text through label1.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Filled from ViewIds.caption_text through label2.
     */
    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final CustomProgressBar progress1;

    /**
     * Filled from ViewIds.progress2 through the progress2 parameter.
     */
    @NonNull
    public final CustomProgressBar pbImageLoader;

    /**
     * Root returned by getRoot; bind casts the given root to FrameLayout, so another root type
     * throws ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Parameter names differ from field names: fab goes to bBack, icon2 to ivPicture, progress2 to
     * pbImageLoader, label1 to tvTitle and label2 to tvDescription, so this mapping must be
     * checked when reordering arguments.
     */
    private FabProgressBinding(@NonNull FrameLayout rootView, @NonNull TextAccentButton actionButton,
            @NonNull FloatingActionButton fab, @NonNull FrameLayout frame,
            @NonNull AppCompatImageView icon1, @NonNull AppCompatImageView icon2,
            @NonNull LinearLayout badgePanel, @NonNull CustomProgressBar progress1,
            @NonNull CustomProgressBar progress2, @NonNull TextView label1,
            @NonNull TextView label2) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.bBack = fab;
        this.frame = frame;
        this.icon1 = icon1;
        this.ivPicture = icon2;
        this.badgePanel = badgePanel;
        this.progress1 = progress1;
        this.pbImageLoader = progress2;
        this.tvTitle = label1;
        this.tvDescription = label2;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FabProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // No-parent overload: with a null parent the root gets no parent layout params, and
        // attachToParent must stay false because addView would be called on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FabProgressBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params and attaching is
        // done by hand below.
        View root = inflater.inflate(LayoutIds.fab_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FabProgressBinding bind(@NonNull View rootView) {
        // Tracks the ID of the current lookup, so on failure it names the first missing view; e.g.
        // if everything up to icon1 is found but icon2 is null, the message reports ViewIds.icon2.
        int id;
        id = ViewIds.accent_button;
        // The result is cast to the expected class; a view with this ID of another class throws
        // ClassCastException instead of the missing-view error.
        TextAccentButton textAccentButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
        if (textAccentButton != null) {
            id = ViewIds.fab;
            FloatingActionButton floatingActionButton = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
            if (floatingActionButton != null) {
                id = ViewIds.frame;
                FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                if (frameLayout != null) {
                    id = ViewIds.icon1;
                    AppCompatImageView appCompatImageView = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                    if (appCompatImageView != null) {
                        id = ViewIds.icon2;
                        AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                        if (appCompatImageView2 != null) {
                            id = ViewIds.badge_panel;
                            LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                            if (linearLayout != null) {
                                id = ViewIds.progress1;
                                CustomProgressBar customProgressBar = (CustomProgressBar) ViewFinder.findChildViewById(rootView, id);
                                if (customProgressBar != null) {
                                    id = ViewIds.progress2;
                                    CustomProgressBar customProgressBar2 = (CustomProgressBar) ViewFinder.findChildViewById(rootView, id);
                                    if (customProgressBar2 != null) {
                                        id = ViewIds.title_text;
                                        TextView textView = (TextView) ViewFinder.findChildViewById(rootView, id);
                                        if (textView != null) {
                                            id = ViewIds.caption_text;
                                            TextView textView2 = (TextView) ViewFinder.findChildViewById(rootView, id);
                                            if (textView2 != null) {
                                                // Reached only when all ten lookups succeed; the
                                                // arguments must follow the constructor's parameter
                                                // order.
                                                return new FabProgressBinding((FrameLayout) rootView, textAccentButton, floatingActionButton, frameLayout, appCompatImageView, appCompatImageView2, linearLayout, customProgressBar, customProgressBar2, textView, textView2);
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
        // getResourceName converts the failing ID into its package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

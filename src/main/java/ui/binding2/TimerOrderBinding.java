/*
 * Binds the timer order screen: a CoordinatorLayout root holding two sliding action buttons, three
 * image buttons, a center FAB, a status text, a Chronometer, two constraint Groups, a guideline, a
 * logo view, a progress bar and an inner ConstraintLayout. bind performs fourteen lookups in a
 * fixed sequence, each guarded by a null check, and only the innermost branch builds the binding.
 * Any miss falls out to a single throw that names the id being looked up. The inflate overloads
 * create the layout detached, attach it to parent if asked, and pass the result to bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.LogoImageVIew;
import com.priravik.feature.widget.SlidingFloatingActionButton;

import views.ViewFinder;

public final class TimerOrderBinding {
    /**
     * The CoordinatorLayout that bind received; contentLayout below is a separate child, not this
     * view.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppCompatImageButton firstIconButton;

    /**
     * Set from the view found under ViewIds.firstButton.
     */
    @NonNull
    public final SlidingFloatingActionButton buttonAccept;

    /**
     * Set from the view found under ViewIds.secondButton. Both sliding buttons share a type, so
     * the id order in bind decides which is which.
     */
    @NonNull
    public final SlidingFloatingActionButton buttonReject;

    @NonNull
    public final AppCompatImageButton secondIconButton;

    @NonNull
    public final FloatingActionButton centerFab;

    @NonNull
    public final AppCompatImageButton thirdIconButton;

    @NonNull
    public final AppCompatTextView statusText;

    /**
     * Set from the view found under ViewIds.chronometer.
     */
    @NonNull
    public final Chronometer timer;

    @NonNull
    public final CustomProgressBar progressBar;

    /**
     * The groups and the guideline are ConstraintLayout helpers, but they are looked up and
     * required like any other child.
     */
    @NonNull
    public final Group primaryGroup;

    @NonNull
    public final Group secondaryGroup;

    @NonNull
    public final Guideline guideline;

    /**
     * Set from the view found under ViewIds.logoView.
     */
    @NonNull
    public final LogoImageVIew info;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Arguments arrive in lookup order, and some are renamed: firstButton to buttonAccept,
     * secondButton to buttonReject, chronometer to timer, and logoView to info. Several share a
     * type (three AppCompatImageButtons, two SlidingFloatingActionButtons, two Groups), so
     * reordering arguments here or at the call in bind still compiles but binds the wrong views.
     */
    private TimerOrderBinding(@NonNull CoordinatorLayout rootView, @NonNull SlidingFloatingActionButton firstButton, @NonNull AppCompatImageButton firstIconButton, @NonNull FloatingActionButton centerFab, @NonNull AppCompatImageButton secondIconButton, @NonNull SlidingFloatingActionButton secondButton, @NonNull AppCompatImageButton thirdIconButton, @NonNull AppCompatTextView statusText, @NonNull Chronometer chronometer, @NonNull Group primaryGroup, @NonNull Group secondaryGroup, @NonNull Guideline guideline, @NonNull LogoImageVIew logoView, @NonNull CustomProgressBar progressBar, @NonNull ConstraintLayout contentLayout) {
        this.rootView = rootView;
        this.buttonAccept = firstButton;
        this.firstIconButton = firstIconButton;
        this.centerFab = centerFab;
        this.secondIconButton = secondIconButton;
        this.buttonReject = secondButton;
        this.thirdIconButton = thirdIconButton;
        this.statusText = statusText;
        this.timer = chronometer;
        this.primaryGroup = primaryGroup;
        this.secondaryGroup = secondaryGroup;
        this.guideline = guideline;
        this.info = logoView;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimerOrderBinding bind(@NonNull View rootView) {
        // Tracks the id of each lookup as it runs; the throw at the end reads it to name the
        // missing view.
        int id;
        id = res.ViewIds.firstButton;
        SlidingFloatingActionButton firstButton = (SlidingFloatingActionButton) ViewFinder.findView(rootView, id);
        if (firstButton != null) {
            id = res.ViewIds.firstIconButton;
            AppCompatImageButton firstIconButton = (AppCompatImageButton) ViewFinder.findView(rootView, id);
            if (firstIconButton != null) {
                id = res.ViewIds.centerFab;
                FloatingActionButton centerFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
                if (centerFab != null) {
                    id = res.ViewIds.secondIconButton;
                    AppCompatImageButton secondIconButton = (AppCompatImageButton) ViewFinder.findView(rootView, id);
                    if (secondIconButton != null) {
                        id = res.ViewIds.secondButton;
                        SlidingFloatingActionButton secondButton = (SlidingFloatingActionButton) ViewFinder.findView(rootView, id);
                        if (secondButton != null) {
                            id = res.ViewIds.thirdIconButton;
                            AppCompatImageButton thirdIconButton = (AppCompatImageButton) ViewFinder.findView(rootView, id);
                            if (thirdIconButton != null) {
                                id = res.ViewIds.statusText;
                                AppCompatTextView statusText = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                if (statusText != null) {
                                    id = res.ViewIds.chronometer;
                                    Chronometer chronometer = (Chronometer) ViewFinder.findView(rootView, id);
                                    if (chronometer != null) {
                                        id = res.ViewIds.primaryGroup;
                                        Group primaryGroup = (Group) ViewFinder.findView(rootView, id);
                                        if (primaryGroup != null) {
                                            id = res.ViewIds.secondaryGroup;
                                            Group secondaryGroup = (Group) ViewFinder.findView(rootView, id);
                                            if (secondaryGroup != null) {
                                                id = res.ViewIds.guideline;
                                                Guideline guideline = (Guideline) ViewFinder.findView(rootView, id);
                                                if (guideline != null) {
                                                    // Example: if every view up to the guideline is
                                                    // found but logoView is absent, id now holds
                                                    // ViewIds.logoView. The branch is skipped, every
                                                    // enclosing if ends without returning, and control
                                                    // reaches the throw with that id.
                                                    id = res.ViewIds.logoView;
                                                    LogoImageVIew logoView = (LogoImageVIew) ViewFinder.findView(rootView, id);
                                                    if (logoView != null) {
                                                        id = res.ViewIds.progressBar;
                                                        CustomProgressBar progressBar = (CustomProgressBar) ViewFinder.findView(rootView, id);
                                                        if (progressBar != null) {
                                                            id = res.ViewIds.contentLayout;
                                                            // This is the last lookup. contentLayout is found by
                                                            // id inside the root, unlike the root cast below,
                                                            // which requires the bound view itself to be a
                                                            // CoordinatorLayout.
                                                            ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findView(rootView, id);
                                                            if (contentLayout != null) {
                                                                return new TimerOrderBinding((CoordinatorLayout) rootView, firstButton, firstIconButton, centerFab, secondIconButton, secondButton, thirdIconButton, statusText, chronometer, primaryGroup, secondaryGroup, guideline, logoView, progressBar, contentLayout);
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
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static TimerOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching; the caller adds the root to a container
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimerOrderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater give the root layout parameters
        // from parent while still returning the inflated root, which bind needs. addView then
        // attaches it when requested, and fails if parent is null.
        View root = inflater.inflate(res.LayoutIds.timerOrder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Binds the profile_form2 layout, rooted at a ScrollView, to a holder with nineteen public typed
 * view references. bind runs eighteen ID lookups as one nested chain: each runs only if every
 * earlier one succeeded, and the first miss drops to a NullPointerException naming that ID. The
 * root is cast after the twelfth lookup and is kept both as the private root and as contentScroll.
 * inflate creates the tree detached, adds it to the given parent if asked, and then hands it to
 * bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.feature.phones.PhoneEditText;

import res.LayoutIds;
import res.ViewIds;

public final class ProfileFormBinding2 {
    @NonNull
    private final ScrollView rootView;

    /**
     * Found under form_action_button; the field name differs from both the lookup ID and the
     * constructor parameter name, actionButton.
     */
    @NonNull
    public final TextAccentButton bNext;

    /**
     * Found under form_loading_bar and passed in as loadingBar.
     */
    @NonNull
    public final CustomProgressBar bNextLoader;

    /**
     * Found under content_layout; RoutePointScreenBinding looks up the same ID name for its own
     * ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * A CoordinatorLayout found under coordinator_layout inside the scrolling root, so it is a
     * different object from the root.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Each input and its TextInputLayout are found under separate IDs, and bind does not check
     * that an input sits inside its matching layout.
     */
    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final PhoneEditText phoneInput;

    @NonNull
    public final TextInputEditText emailInput;

    /**
     * All three guidelines are required like any other view, so if one is removed from the layout,
     * bind throws.
     */
    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final Guideline guidelineMiddle;

    @NonNull
    public final Guideline guidelineEnd;

    /**
     * Found under the ID spinner; it is a different view from bNextLoader, even though both are
     * progress bars.
     */
    @NonNull
    public final PriravikProgressBar spinner;

    /**
     * Found under form_recycler, an ID distinct from the row_recycler and list_recycler used by
     * the other bindings.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Same object as the root returned by getRoot.
     */
    @NonNull
    public final ScrollView contentScroll;

    @NonNull
    public final TextInputLayout nameLayout;

    /**
     * Found under phone_layout, the fourteenth lookup, which runs only after the root cast.
     */
    @NonNull
    public final TextInputLayout phoneLayout;

    @NonNull
    public final TextInputLayout emailLayout;

    /**
     * The three text views come from form_title, form_subtitle and form_hint, the last lookups in
     * the chain.
     */
    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView hintText;

    /**
     * Parameter order must match the argument order in bind, where twenty views are passed by
     * position and contentScroll appears twice; swapping two arguments of the same type, such as
     * two guidelines or two text views, would still compile.
     */
    private ProfileFormBinding2(
            @NonNull ScrollView rootView,
            @NonNull TextAccentButton actionButton,
            @NonNull CustomProgressBar loadingBar,
            @NonNull ConstraintLayout contentLayout,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull TextInputEditText nameInput,
            @NonNull PhoneEditText phoneInput,
            @NonNull TextInputEditText emailInput,
            @NonNull Guideline guidelineStart,
            @NonNull Guideline guidelineMiddle,
            @NonNull Guideline guidelineEnd,
            @NonNull PriravikProgressBar spinner,
            @NonNull RecyclerView recyclerView,
            @NonNull ScrollView contentScroll,
            @NonNull TextInputLayout nameLayout,
            @NonNull TextInputLayout phoneLayout,
            @NonNull TextInputLayout emailLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView hintText
    ) {
        // Stores each argument as given; every field is final, so no reference can be reassigned
        // after bind returns.
        this.rootView = rootView;
        this.bNext = actionButton;
        this.bNextLoader = loadingBar;
        this.contentLayout = contentLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.guidelineStart = guidelineStart;
        this.guidelineMiddle = guidelineMiddle;
        this.guidelineEnd = guidelineEnd;
        this.spinner = spinner;
        this.recyclerView = recyclerView;
        this.contentScroll = contentScroll;
        this.nameLayout = nameLayout;
        this.phoneLayout = phoneLayout;
        this.emailLayout = emailLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileFormBinding2 bind(@NonNull View rootView) {
        // Lookup order decides which ID is reported: if both name_input and email_input are
        // missing, the message names name_input, because the chain stops there.
        int id = ViewIds.form_action_button;
        // Each result is assigned to a typed local, so a view of the wrong class under an ID
        // throws ClassCastException rather than the missing-view error.
        TextAccentButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = ViewIds.form_loading_bar;
            CustomProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar != null) {
                id = ViewIds.content_layout;
                ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                if (contentLayout != null) {
                    id = ViewIds.coordinator_layout;
                    CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
                    if (coordinatorLayout != null) {
                        id = ViewIds.name_input;
                        TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
                        if (nameInput != null) {
                            id = ViewIds.phone_input;
                            PhoneEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
                            if (phoneInput != null) {
                                id = ViewIds.email_input;
                                TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
                                if (emailInput != null) {
                                    id = ViewIds.guideline_start;
                                    Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
                                    if (guidelineStart != null) {
                                        id = ViewIds.guideline_middle;
                                        Guideline guidelineMiddle = ViewBindings.findChildViewById(rootView, id);
                                        if (guidelineMiddle != null) {
                                            id = ViewIds.guideline_end;
                                            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
                                            if (guidelineEnd != null) {
                                                id = ViewIds.spinner;
                                                PriravikProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
                                                if (spinner != null) {
                                                    id = ViewIds.form_recycler;
                                                    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                                    if (recyclerView != null) {
                                                        // The root view doubles as the scroll container
                                                        ScrollView contentScroll = (ScrollView) rootView;
                                                        // The cast just above throws ClassCastException for
                                                        // a root that is not a ScrollView, and only after
                                                        // the first twelve lookups have passed.
                                                        id = ViewIds.name_layout;
                                                        TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (nameLayout != null) {
                                                            id = ViewIds.phone_layout;
                                                            TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
                                                            if (phoneLayout != null) {
                                                                id = ViewIds.email_layout;
                                                                TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (emailLayout != null) {
                                                                    id = ViewIds.form_title;
                                                                    AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                                    if (titleText != null) {
                                                                        id = ViewIds.form_subtitle;
                                                                        AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (subtitleText != null) {
                                                                            id = ViewIds.form_hint;
                                                                            AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (hintText != null) {
                                                                                // contentScroll is passed twice, as rootView and as
                                                                                // the contentScroll field, so getRoot() and
                                                                                // contentScroll return the same ScrollView.
                                                                                return new ProfileFormBinding2(contentScroll, actionButton, loadingBar, contentLayout, coordinatorLayout, nameInput, phoneInput, emailInput, guidelineStart, guidelineMiddle, guidelineEnd, spinner, recyclerView, contentScroll, nameLayout, phoneLayout, emailLayout, titleText, subtitleText, hintText);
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
        }
        // Example: every view through email_layout is present but form_title is missing, so id was
        // last set to form_title; getResourceName turns it into the full package:type/entry name,
        // which follows the fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        // For any missing required view, callers see a NullPointerException, not a resource or
        // inflation error.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ProfileFormBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        // inflate always passes false to the inflater, so the returned view is the new ScrollView;
        // when attachToParent is true it is added with addView, which needs a non-null root.
        View root2 = inflater.inflate(LayoutIds.profile_form2, root, false);
        if (attachToParent) {
            root.addView(root2);
        }
        // bind runs after any addView, so the holder is built on the view as attached.
        return bind(root2);
    }
}

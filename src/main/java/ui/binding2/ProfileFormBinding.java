/*
 * Binds the profile form layout, whose root must be a ConstraintLayout. Its eleven fields cover
 * buttons, two text inputs with their TextInputLayout wrappers, title and subtitle text, a
 * toolbar, a divider and a nested ProgressBarBinding. The inflate overloads build the layout from
 * LayoutIds.profile_form and pass the root to bind. bind finds each child by id in a fixed order,
 * casts it, and constructs the binding. At the first missing child it throws with that child's
 * resource name, so callers never see a partly filled binding.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;

import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ProfileFormBinding {
    @NonNull public final TextAccentButton accentButton;

    @NonNull public final MaterialButton saveButton;

    @NonNull public final TextInputEditText nameInput;

    @NonNull public final TextInputEditText emailInput;

    @NonNull public final ProgressBarBinding progressBar;

    @NonNull public final TextInputLayout nameLayout;

    @NonNull public final TextInputLayout emailLayout;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    @NonNull public final Toolbar toolbar;

    @NonNull public final View divider;

    /**
     * Exposed through getRoot as the ConstraintLayout that bind casts the root to.
     */
    @NonNull private final ConstraintLayout rootView;

    private ProfileFormBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextAccentButton accentButton,
            @NonNull MaterialButton saveButton,
            @NonNull TextInputEditText nameInput,
            @NonNull TextInputEditText emailInput,
            @NonNull ProgressBarBinding progressBar,
            @NonNull TextInputLayout nameLayout,
            @NonNull TextInputLayout emailLayout,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull Toolbar toolbar,
            @NonNull View divider) {
        this.rootView = rootView;
        this.accentButton = accentButton;
        this.saveButton = saveButton;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.progressBar = progressBar;
        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container supplies layout params for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the form's root, which bind expects. Manual
        // attachment then needs a non-null parent.
        View root = inflater.inflate(LayoutIds.profile_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileFormBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup so that a break leaves it naming the missing view. The
        // sequence runs buttons, inputs, progress bar, layouts, texts, toolbar, divider. With
        // name_input and name_layout both absent, name_input is the one reported.
        missingId: {
            id = ViewIds.profile_accent_button;
            TextAccentButton accentButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
            if (accentButton == null) {
                break missingId;
            }

            id = ViewIds.save_button;
            MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = ViewIds.name_input;
            TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = ViewIds.email_input;
            TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = ViewIds.progress_bar;
            View progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // Wrapped only after the view is found. ProgressBarBinding.bind casts it to its
            // progress bar type, so a view of another type throws ClassCastException there.
            ProgressBarBinding progressBarBinding = ProgressBarBinding.bind(progressBar);

            id = ViewIds.name_layout;
            TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = ViewIds.email_layout;
            TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = ViewIds.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a ConstraintLayout fails only after
            // every child lookup succeeds.
            return new ProfileFormBinding((ConstraintLayout) rootView, accentButton, saveButton,
                    nameInput, emailInput, progressBarBinding, nameLayout, emailLayout, titleText,
                    subtitleText, toolbar, divider);
        }
        // Reached only through a break; the resource name makes the failing id readable in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}

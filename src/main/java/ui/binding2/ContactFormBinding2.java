/*
 * Holds typed references to the views of the contact form: four text inputs, their four
 * TextInputLayout wrappers, four switches and a nested ButtonPairBinding. inflate builds the
 * layout from LayoutIds.contact_form and passes its root to bind. bind looks up every required
 * child by id and casts it, then hands the results to the private constructor. The root must be a
 * LinearLayout and doubles as contentLayout. When a child is missing, bind throws at the first
 * absent id with that view's resource name, so any binding it returns has all fields set.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ContactFormBinding2 {
    @NonNull public final TextInputEditText nameInput;

    @NonNull public final TextInputEditText phoneInput;

    @NonNull public final TextInputEditText emailInput;

    @NonNull public final TextInputEditText passwordInput;

    @NonNull public final ButtonPairBinding sectionFields;

    /**
     * Same object as the root: bind casts rootView for both this field and rootView rather than
     * looking up a child.
     */
    @NonNull public final LinearLayout contentLayout;

    @NonNull public final SwitchCompat notifySwitch;

    @NonNull public final SwitchCompat marketingSwitch;

    @NonNull public final SwitchCompat privacySwitch;

    @NonNull public final SwitchCompat termsSwitch;

    @NonNull public final TextInputLayout nameLayout;

    @NonNull public final TextInputLayout phoneLayout;

    @NonNull public final TextInputLayout emailLayout;

    @NonNull public final TextInputLayout passwordLayout;

    @NonNull private final LinearLayout rootView;

    private ContactFormBinding2(
            @NonNull LinearLayout rootView,
            @NonNull TextInputEditText nameInput,
            @NonNull TextInputEditText phoneInput,
            @NonNull TextInputEditText emailInput,
            @NonNull TextInputEditText passwordInput,
            @NonNull ButtonPairBinding sectionFields,
            @NonNull LinearLayout contentLayout,
            @NonNull SwitchCompat notifySwitch,
            @NonNull SwitchCompat marketingSwitch,
            @NonNull SwitchCompat privacySwitch,
            @NonNull SwitchCompat termsSwitch,
            @NonNull TextInputLayout nameLayout,
            @NonNull TextInputLayout phoneLayout,
            @NonNull TextInputLayout emailLayout,
            @NonNull TextInputLayout passwordLayout) {
        this.rootView = rootView;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.sectionFields = sectionFields;
        this.contentLayout = contentLayout;
        this.notifySwitch = notifySwitch;
        this.marketingSwitch = marketingSwitch;
        this.privacySwitch = privacySwitch;
        this.termsSwitch = termsSwitch;
        this.nameLayout = nameLayout;
        this.phoneLayout = phoneLayout;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactFormBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches afterwards. Layout params still come from
        // parent, while the returned view is the form's root, which bind requires.
        View root = inflater.inflate(LayoutIds.contact_form, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactFormBinding2 bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so breaking out leaves id holding the first missing
        // view's id for the error below. Order matters for the message. Inputs come before the
        // section, then switches, then layouts. With both contact_password_input and
        // contact_password_layout absent, only the input is reported, because the lookup stops
        // there.
        missingId: {
            id = ViewIds.contact_name_input;
            TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = ViewIds.contact_phone_input;
            TextInputEditText phoneInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = ViewIds.contact_email_input;
            TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = ViewIds.contact_password_input;
            TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = ViewIds.section_fields;
            View sectionFields = ViewBindings.findChildViewById(rootView, id);
            if (sectionFields == null) {
                break missingId;
            }
            // Built only after section_fields is found, so its absence is reported with that id
            // rather than surfacing inside ButtonPairBinding.bind.
            ButtonPairBinding binding = ButtonPairBinding.bind(sectionFields);

            // A root of another type throws ClassCastException here, after the inputs and section
            // are found but before any switch is looked up.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = ViewIds.contact_notify_switch;
            SwitchCompat notifySwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (notifySwitch == null) {
                break missingId;
            }

            id = ViewIds.contact_marketing_switch;
            SwitchCompat marketingSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (marketingSwitch == null) {
                break missingId;
            }

            id = ViewIds.contact_privacy_switch;
            SwitchCompat privacySwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (privacySwitch == null) {
                break missingId;
            }

            id = ViewIds.contact_terms_switch;
            SwitchCompat termsSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (termsSwitch == null) {
                break missingId;
            }

            id = ViewIds.contact_name_layout;
            TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = ViewIds.contact_phone_layout;
            TextInputLayout phoneLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (phoneLayout == null) {
                break missingId;
            }

            id = ViewIds.contact_email_layout;
            TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = ViewIds.contact_password_layout;
            TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            // The cast repeats the one made for contentLayout; it cannot fail at this point
            // because that earlier cast succeeded.
            return new ContactFormBinding2((LinearLayout) rootView, nameInput, phoneInput,
                    emailInput, passwordInput, binding, contentLayout, notifySwitch, marketingSwitch,
                    privacySwitch, termsSwitch, nameLayout, phoneLayout, emailLayout, passwordLayout);
        }
        // Only reached by a break. getResourceName turns the stored integer id into a readable
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}

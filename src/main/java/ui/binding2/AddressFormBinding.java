/*
 * Holds typed references to the views of the address form so callers can reach them without
 * repeated lookups. inflate builds the layout from LayoutIds.address_form and hands its root to
 * bind. bind finds each required child by id, casts it to its widget type and passes them all to
 * the private constructor. The root must be a LinearLayout, and the section_fields child is
 * wrapped in a nested ButtonPairBinding. If any required child is absent, bind stops at the first
 * one and throws with that view's resource name, so a returned binding has every field set.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class AddressFormBinding {
    @NonNull public final TextInputEditText nameInput;

    @NonNull public final TextInputEditText phoneInput;

    @NonNull public final TextInputEditText emailInput;

    @NonNull public final ButtonPairBinding sectionFields;

    /**
     * The root LinearLayout itself, not a child: bind casts rootView for this field, so this and
     * getRoot() return the same object.
     */
    @NonNull public final LinearLayout contentLayout;

    @NonNull public final SwitchCompat notifySwitch;

    @NonNull public final SwitchCompat marketingSwitch;

    @NonNull public final SwitchCompat privacySwitch;

    @NonNull public final SwitchCompat termsSwitch;

    @NonNull public final TextInputLayout addressLayout;

    @NonNull public final TextView errorText;

    @NonNull private final LinearLayout rootView;

    private AddressFormBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextInputEditText nameInput,
            @NonNull TextInputEditText phoneInput,
            @NonNull TextInputEditText emailInput,
            @NonNull ButtonPairBinding sectionFields,
            @NonNull LinearLayout contentLayout,
            @NonNull SwitchCompat notifySwitch,
            @NonNull SwitchCompat marketingSwitch,
            @NonNull SwitchCompat privacySwitch,
            @NonNull SwitchCompat termsSwitch,
            @NonNull TextInputLayout addressLayout,
            @NonNull TextView errorText) {
        this.rootView = rootView;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.sectionFields = sectionFields;
        this.contentLayout = contentLayout;
        this.notifySwitch = notifySwitch;
        this.marketingSwitch = marketingSwitch;
        this.privacySwitch = privacySwitch;
        this.termsSwitch = termsSwitch;
        this.addressLayout = addressLayout;
        this.errorText = errorText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddressFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false. Passing parent still lets the inflater build
        // layout params from it, and the call returns the form's own root rather than parent,
        // which is what bind needs.
        View root = inflater.inflate(LayoutIds.address_form, parent, false);
        // parent must be non-null when attachToParent is true, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddressFormBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes id first, so a break out of this labeled block leaves id naming the
        // view that was not found. Lookups run in a fixed order and stop at the first miss: if
        // both the phone and email inputs are absent, only the phone input id is reported.
        missingId: {
            id = ViewIds.address_name_input;
            TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = ViewIds.address_phone_input;
            TextInputEditText phoneInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = ViewIds.address_email_input;
            TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = ViewIds.section_fields;
            View sectionFields = ViewBindings.findChildViewById(rootView, id);
            if (sectionFields == null) {
                break missingId;
            }
            // The nested binding is built only after section_fields is found, so a missing section
            // reports its own id here.
            ButtonPairBinding binding = ButtonPairBinding.bind(sectionFields);

            // Not a lookup: a root that is not a LinearLayout throws ClassCastException here,
            // before any switch is looked up.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = ViewIds.notify_switch;
            SwitchCompat notifySwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (notifySwitch == null) {
                break missingId;
            }

            id = ViewIds.marketing_switch;
            SwitchCompat marketingSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (marketingSwitch == null) {
                break missingId;
            }

            id = ViewIds.privacy_switch;
            SwitchCompat privacySwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (privacySwitch == null) {
                break missingId;
            }

            id = ViewIds.terms_switch;
            SwitchCompat termsSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (termsSwitch == null) {
                break missingId;
            }

            id = ViewIds.address_layout;
            TextInputLayout addressLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (addressLayout == null) {
                break missingId;
            }

            id = ViewIds.error_text;
            TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            return new AddressFormBinding((LinearLayout) rootView, nameInput, phoneInput, emailInput,
                    binding, contentLayout, notifySwitch, marketingSwitch, privacySwitch, termsSwitch,
                    addressLayout, errorText);
        }
        // Reached only through a break. The resource name puts a readable id in the message
        // instead of a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}

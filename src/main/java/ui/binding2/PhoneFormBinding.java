/*
 * Binds a phone form layout with a LinearLayout root to typed fields for its icon, text inputs,
 * rows, input layouts and hint. There is no inflate method here, so callers must already hold the
 * inflated tree and pass its root to bind. bind checks eight required children by id in field
 * order, then builds the instance through the private constructor. The first absent child ends the
 * checks and throws an exception naming its resource. Fields are final and fixed after
 * construction.
 */
package ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.priravik.feature.phones.PhoneEditText;

import res.R;
import androidx.viewbinding.ViewBindings;

public final class PhoneFormBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final TextInputEditText nameInput;

    /**
     * Filled from phone_form_phone_input; the lookup casts to PhoneEditText, so a view of another
     * class with that id throws ClassCastException.
     */
    @NonNull
    public final PhoneEditText phoneInput;

    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final LinearLayout secondRow;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextView hintText;

    /**
     * Private, so bind is the only way to create an instance. The two LinearLayout parameters and
     * the two TextInputLayout parameters share types, so swapping either pair in the call still
     * compiles but binds the wrong views.
     */
    private PhoneFormBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView iconView,
            @NonNull TextInputEditText nameInput, @NonNull PhoneEditText phoneInput,
            @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
            @NonNull TextInputLayout emailLayout, @NonNull TextInputLayout passwordLayout,
            @NonNull TextView hintText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.hintText = hintText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneFormBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // Each step assigns id before searching, so a break leaves id naming the first absent
        // view. For example, if the icon and name input exist but phone_form_phone_input does not,
        // the error names phone_form_phone_input and the five later ids are never checked.
        missingId: {
            id = R.id.phone_form_icon;
            AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.phone_form_name_input;
            TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.phone_form_phone_input;
            PhoneEditText phoneInput = (PhoneEditText) ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = R.id.phone_form_first_row;
            LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }

            id = R.id.phone_form_second_row;
            LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }

            id = R.id.phone_form_email_layout;
            TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.phone_form_password_layout;
            TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.phone_form_hint;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after all eight children are found, so a
            // root of another type throws ClassCastException only when the children are all
            // present.
            return new PhoneFormBinding((LinearLayout) rootView, iconView, nameInput, phoneInput,
                    firstRow, secondRow, emailLayout, passwordLayout, hintText);
        }
        // Reached only by a break; getResourceName converts the id still held in id into its full
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

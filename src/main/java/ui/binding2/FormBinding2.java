/*
 * Binds a form layout with a LinearLayout root: an action button, a text editor, a text input
 * layout and a nested header block wrapped by HeaderBinding. inflate builds the tree from
 * LayoutIds.form, then bind looks up each child. Once the header block's view is found, bind
 * delegates to HeaderBinding.bind for it. The finished object exposes the children as final
 * fields.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;

import common.HeaderBinding;
import res.LayoutIds;
import res.ViewIds;

public final class FormBinding2 {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextAccentButton actionButton;

    /**
     * Holds the HeaderBinding built from the view with ID header_block rather than the raw view.
     */
    @NonNull
    public final HeaderBinding contentBinding;

    @NonNull
    public final TextInputEditText textEditor;

    @NonNull
    public final TextInputLayout textLayout;

    private FormBinding2(@NonNull LinearLayout rootView,
                         @NonNull TextAccentButton actionButton, @NonNull TextInputEditText textEditor,
                         @NonNull HeaderBinding contentBinding, @NonNull TextInputLayout textLayout) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.contentBinding = contentBinding;
        this.textEditor = textEditor;
        this.textLayout = textLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormBinding2 bind(@NonNull View rootView) {
        int id;
        id = ViewIds.form_action_button;
        TextAccentButton actionButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            // input_edit_text is the same ID that AmountFormBinding casts to CurrencyEditText;
            // here it is cast to TextInputEditText.
            id = ViewIds.input_edit_text;
            TextInputEditText textEditor = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (textEditor != null) {
                id = ViewIds.header_block;
                View contentBinding = ViewBindings.findChildViewById(rootView, id);
                if (contentBinding != null) {
                    // HeaderBinding.bind runs before form_text_layout is checked, so any exception
                    // it raises propagates first and the text layout lookup never happens.
                    HeaderBinding binding2 = HeaderBinding.bind(contentBinding);
                    id = ViewIds.form_text_layout;
                    TextInputLayout textLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                    if (textLayout != null) {
                        return new FormBinding2((LinearLayout) rootView, actionButton, textEditor, binding2,
                                textLayout);
                    }
                }
            }
        }
        // id holds whichever of the four IDs was tried last, which is the one whose lookup came
        // back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FormBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                       boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

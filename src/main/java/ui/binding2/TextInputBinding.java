/*
 * Binds a FrameLayout-rooted text field made of a TextInputEditText and its TextInputLayout.
 * inflate builds it from LayoutIds.text_input; bind finds the editor first, then the layout, and
 * throws naming the first missing ID.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import res.LayoutIds;
import res.ViewIds;

public final class TextInputBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextInputEditText textEditor;

    /**
     * Looked up by text_layout, separate from the form_text_layout and amount_text_layout IDs used
     * in the other form bindings.
     */
    @NonNull
    public final TextInputLayout textLayout;

    private TextInputBinding(@NonNull FrameLayout rootView, @NonNull TextInputEditText textEditor,
                             @NonNull TextInputLayout textLayout) {
        this.rootView = rootView;
        this.textEditor = textEditor;
        this.textLayout = textLayout;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextInputBinding bind(@NonNull View rootView) {
        int id;
        id = ViewIds.text_editor;
        // The editor is found before its layout, so if both are absent the message names
        // text_editor.
        TextInputEditText textEditor = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (textEditor != null) {
            id = ViewIds.text_layout;
            TextInputLayout textLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (textLayout != null) {
                // A root that is not a FrameLayout fails at this cast, after both lookups have
                // succeeded.
                return new TextInputBinding((FrameLayout) rootView, textEditor, textLayout);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TextInputBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated detached, then added only when attachToParent is true; a null parent with true
        // fails at addView.
        View root = inflater.inflate(LayoutIds.text_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

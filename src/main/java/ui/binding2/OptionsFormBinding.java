/*
 * Gives typed access to the options form layout, whose root is a LinearLayout. It holds an accent
 * button, a ConstraintLayout container, an OptionsListView, a text input and an input layout.
 * inflate builds res.LayoutIds.optionsForm and passes its root to bind. bind finds the five
 * children in order and either returns a binding or throws, naming the first missing ID.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.feature.options.OptionsListView;

import views.ViewFinder;

public final class OptionsFormBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextAccentButton actionButton;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final OptionsListView optionsList;

    /**
     * Named etComment, but it receives the constructor's inputField argument, which is found by
     * res.ViewIds.optionsInput.
     */
    @NonNull
    public final TextInputEditText etComment;

    @NonNull
    public final TextInputLayout inputLayout;

    private OptionsFormBinding(@NonNull LinearLayout rootView,
            @NonNull TextAccentButton actionButton, @NonNull ConstraintLayout container,
            @NonNull OptionsListView optionsList, @NonNull TextInputEditText inputField,
            @NonNull TextInputLayout inputLayout) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.container = container;
        this.optionsList = optionsList;
        this.etComment = inputField;
        this.inputLayout = inputLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static OptionsFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes the call return the form's own root for bind to cast. When
        // attachToParent is true the root is added by hand, and that needs a non-null parent.
        View root = inflater.inflate(res.LayoutIds.optionsForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OptionsFormBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // The five lookups run in this order, and id is set just before each one. A null
        // optionsList, for example, reaches the error with id equal to res.ViewIds.optionsList.
        missingId: {
            id = res.ViewIds.optionsActionButton;
            TextAccentButton actionButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = res.ViewIds.optionsContainer;
            ConstraintLayout container = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = res.ViewIds.optionsList;
            OptionsListView optionsList = (OptionsListView) ViewFinder.findChildViewById(rootView, id);
            if (optionsList == null) {
                break missingId;
            }
            id = res.ViewIds.optionsInput;
            TextInputEditText inputField = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }
            id = res.ViewIds.optionsInputLayout;
            TextInputLayout inputLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            // The LinearLayout cast on the root happens only after all five children were found,
            // so a missing child is reported before a wrong root type could throw
            // ClassCastException.
            return new OptionsFormBinding((LinearLayout) rootView, actionButton, container,
                    optionsList, inputField, inputLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

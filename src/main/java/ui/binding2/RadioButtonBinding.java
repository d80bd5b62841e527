/*
 * Wraps a view that is itself a MaterialRadioButton and has no children to look up. bind checks
 * for null, casts the view and stores it as both root and radioButton, which are therefore the
 * same object.
 */
package ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class RadioButtonBinding {
    @NonNull
    private final MaterialRadioButton root;

    @NonNull
    public final MaterialRadioButton radioButton;

    private RadioButtonBinding(@NonNull MaterialRadioButton rootView,
            @NonNull MaterialRadioButton radioButton) {
        this.root = rootView;
        this.radioButton = radioButton;
    }

    @NonNull
    public static RadioButtonBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the view is not a MaterialRadioButton.
        MaterialRadioButton radioButton = (MaterialRadioButton) rootView;

        return new RadioButtonBinding((MaterialRadioButton) rootView, radioButton);
    }
}

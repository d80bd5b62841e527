/*
 * Wraps a layout whose root is a single TextView, so bind performs no child lookups.
 */
package ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class TextViewBinding {
    @NonNull
    private final TextView rootView;

    private TextViewBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TextViewBinding bind(@NonNull View rootView) {
        // The annotation is not enforced at runtime; this check gives null input a named error.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new TextViewBinding((TextView) rootView);
    }
}

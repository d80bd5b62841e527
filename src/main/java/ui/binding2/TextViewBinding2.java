/*
 * Wraps a view that is itself a TextView and exposes it only through getRoot. bind throws
 * NullPointerException for null and ClassCastException if the view is not a TextView.
 */
package ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class TextViewBinding2 {
    @NonNull
    private final TextView root;

    private TextViewBinding2(@NonNull TextView rootView) {
        this.root = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static TextViewBinding2 bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new TextViewBinding2((TextView) rootView);
    }
}

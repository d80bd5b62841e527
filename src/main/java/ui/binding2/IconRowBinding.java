/*
 * Binds an existing row view into one holder: a ConstraintLayout holding a label TextView and
 * start and end AppCompatImageViews. It only binds a tree the caller has already inflated, looking
 * up label_text, start_icon and end_icon in that order.
 */
package ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ui.R;

public final class IconRowBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final AppCompatImageView startIcon;

    @NonNull
    public final AppCompatImageView endIcon;

    private IconRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelText,
                          @NonNull AppCompatImageView startIcon, @NonNull AppCompatImageView endIcon) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconRowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.label_text;
            // findChildViewById searches below the root, not the root itself. A view with this id
            // but of another class fails with ClassCastException at this assignment rather than
            // being reported as missing.
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText != null) {
                id = R.id.start_icon;
                AppCompatImageView startIcon = ViewBindings.findChildViewById(rootView, id);
                if (startIcon != null) {
                    id = R.id.end_icon;
                    AppCompatImageView endIcon = ViewBindings.findChildViewById(rootView, id);
                    if (endIcon != null) {
                        // A root that is not a ConstraintLayout throws ClassCastException here,
                        // after all three children were found.
                        return new IconRowBinding((ConstraintLayout) rootView, labelText, startIcon,
                            endIcon);
                    }
                }
            }
            break missingId;
        }
        // Reached only when a lookup returned null; for example, a row lacking end_icon produces a
        // message naming end_icon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

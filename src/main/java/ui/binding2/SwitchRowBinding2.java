/*
 * Binds a row layout with a LinearLayout root around a single SwitchCompat. inflate builds it from
 * LayoutIds.switch_row, and bind finds the switch or throws naming its ID.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class SwitchRowBinding2 {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat switchControl;

    private SwitchRowBinding2(@NonNull LinearLayout rootView,
                              @NonNull SwitchCompat switchControl) {
        this.rootView = rootView;
        this.switchControl = switchControl;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchRowBinding2 bind(@NonNull View rootView) {
        int id;
        // The labeled block gives one exit to the error path: break missingId skips the return and
        // lands on the throw with id set to switch_control.
        missingId: {
            id = ViewIds.switch_control;
            SwitchCompat switchControl = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (switchControl == null) {
                break missingId;
            }

            // The root is cast only after the switch is found.
            return new SwitchRowBinding2((LinearLayout) rootView, switchControl);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SwitchRowBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Inflated detached; addView runs only when attachToParent is true and then requires a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.switch_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

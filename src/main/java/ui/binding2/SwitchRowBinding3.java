/*
 * Binds the switch_row3 layout, a LinearLayout root holding an included row bound through
 * ButtonPairBinding and a SwitchCompat. inflate produces the tree and passes its root to bind.
 * bind looks up included_row, binds it, then looks up switch_control, and builds the holder only
 * when both are found; otherwise it throws naming the missing id.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import ui.R;

public final class SwitchRowBinding3 {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonPairBinding includedRow;

    /**
     * The root itself cast to LinearLayout, so container and getRoot return the same object.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final SwitchCompat switchControl;

    private SwitchRowBinding3(@NonNull LinearLayout rootView, @NonNull ButtonPairBinding includedRow,
                             @NonNull LinearLayout container, @NonNull SwitchCompat switchControl) {
        this.rootView = rootView;
        this.includedRow = includedRow;
        this.container = container;
        this.switchControl = switchControl;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchRowBinding3 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // The root takes layout params from parent when one is given, and it is added to parent
        // only if attachToParent is true.
        View root = inflater.inflate(R.layout.switch_row3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchRowBinding3 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.included_row;
            View includedRowView = ViewBindings.findChildViewById(rootView, id);
            if (includedRowView != null) {
                // ButtonPairBinding.bind runs before switch_control is searched, so its exceptions
                // take precedence over a missing switch.
                ButtonPairBinding includedRow = ButtonPairBinding.bind(includedRowView);
                // No lookup is done for container, so id stays included_row here. A root of
                // another type throws ClassCastException before switch_control is checked.
                LinearLayout container = (LinearLayout) rootView;
                id = R.id.switch_control;
                SwitchCompat switchControl = ViewBindings.findChildViewById(rootView, id);
                if (switchControl != null) {
                    return new SwitchRowBinding3((LinearLayout) rootView, includedRow, container,
                        switchControl);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

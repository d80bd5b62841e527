/*
 * Binds a LinearLayout layout made of an included button-pair section, two switches and a label.
 * inflate creates the tree and bind resolves each child by id, throwing a NullPointerException
 * that names the first missing one.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class SwitchesBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ButtonPairBinding includedSection;

    /**
     * Same object as the root; bind takes it from rootView instead of looking it up by id.
     */
    @NonNull
    public final LinearLayout optionsLayout;

    @NonNull
    public final SwitchCompat switchOne;

    @NonNull
    public final SwitchCompat switchTwo;

    @NonNull
    public final TextView label;

    private SwitchesBinding(@NonNull LinearLayout rootView, @NonNull ButtonPairBinding includedSection, @NonNull LinearLayout optionsLayout, @NonNull SwitchCompat switchOne, @NonNull SwitchCompat switchTwo, @NonNull TextView label) {
        this.root = rootView;
        this.includedSection = includedSection;
        this.optionsLayout = optionsLayout;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SwitchesBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.switches, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchesBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Uses the same include id as SettingsFormBinding, so both layouts must give their
            // included section that id for bind to succeed.
            id = ViewIds.includedSection;
            View includedSection = ViewFinder.findChildViewById(rootView, id);
            if (includedSection == null) {
                break missingId;
            }
            ButtonPairBinding binding_includedSection = ButtonPairBinding.bind(includedSection);

            // The root cast comes after the include is bound and before the switches, so a wrong
            // root type is reported ahead of a missing switch.
            LinearLayout optionsLayout = (LinearLayout) rootView;

            id = ViewIds.optionSwitchOne;
            SwitchCompat switchOne = (SwitchCompat) ViewFinder.findChildViewById(rootView, id);
            if (switchOne == null) {
                break missingId;
            }

            id = ViewIds.optionSwitchTwo;
            SwitchCompat switchTwo = (SwitchCompat) ViewFinder.findChildViewById(rootView, id);
            if (switchTwo == null) {
                break missingId;
            }

            id = ViewIds.switchesLabel;
            TextView label = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            return new SwitchesBinding((LinearLayout) rootView, binding_includedSection,
                    optionsLayout, switchOne, switchTwo, label);
        }
        // id names the lookup that returned null; getResourceName turns it into a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

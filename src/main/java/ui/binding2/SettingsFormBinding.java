/*
 * Binds the settings-form layout: a LinearLayout root with a save button, three text inputs, an
 * included button-pair section and three switches. inflate only creates the tree and delegates to
 * bind. bind finds each child by id, builds a nested ButtonPairBinding for the include, and
 * reports the first missing id in a NullPointerException.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class SettingsFormBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final TextInputEditText phoneInput;

    @NonNull
    public final TextInputEditText emailInput;

    /**
     * Nested binding for the included section. ButtonPairBinding.bind resolves its inner views,
     * which this class does not reference.
     */
    @NonNull
    public final ButtonPairBinding includedSection;

    /**
     * Not a separate view: bind assigns the root itself, so optionsLayout and getRoot() are the
     * same LinearLayout.
     */
    @NonNull
    public final LinearLayout optionsLayout;

    @NonNull
    public final SwitchCompat switchOne;

    @NonNull
    public final SwitchCompat switchTwo;

    @NonNull
    public final SwitchCompat switchThree;

    private SettingsFormBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton saveButton, @NonNull TextInputEditText nameInput, @NonNull TextInputEditText phoneInput, @NonNull TextInputEditText emailInput, @NonNull ButtonPairBinding includedSection, @NonNull LinearLayout optionsLayout, @NonNull SwitchCompat switchOne, @NonNull SwitchCompat switchTwo, @NonNull SwitchCompat switchThree) {
        this.root = rootView;
        this.saveButton = saveButton;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.includedSection = includedSection;
        this.optionsLayout = optionsLayout;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.switchThree = switchThree;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, parent must be non-null. The new root is inflated with
     * attachToRoot false and then added with addView.
     */
    @NonNull
    public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.settingsForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsFormBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The id variable is updated before every lookup. If, say, phoneInput is absent, the break
        // leaves id at ViewIds.phoneInput and nothing after it is looked up.
        missingId: {
            id = ViewIds.saveButton;
            MaterialButton saveButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = ViewIds.nameInput;
            TextInputEditText nameInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = ViewIds.phoneInput;
            TextInputEditText phoneInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = ViewIds.emailInput;
            TextInputEditText emailInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = ViewIds.includedSection;
            View includedSection = ViewFinder.findChildViewById(rootView, id);
            if (includedSection == null) {
                break missingId;
            }
            // Bound before the root cast and the switch lookups, so a failure inside the included
            // section is raised first.
            ButtonPairBinding binding_includedSection = ButtonPairBinding.bind(includedSection);

            // This cast throws ClassCastException for a root that is not a LinearLayout, before
            // any switch is looked up.
            LinearLayout optionsLayout = (LinearLayout) rootView;

            id = ViewIds.settingsSwitchOne;
            SwitchCompat switchOne = (SwitchCompat) ViewFinder.findChildViewById(rootView, id);
            if (switchOne == null) {
                break missingId;
            }

            id = ViewIds.settingsSwitchTwo;
            SwitchCompat switchTwo = (SwitchCompat) ViewFinder.findChildViewById(rootView, id);
            if (switchTwo == null) {
                break missingId;
            }

            id = ViewIds.settingsSwitchThree;
            SwitchCompat switchThree = (SwitchCompat) ViewFinder.findChildViewById(rootView, id);
            if (switchThree == null) {
                break missingId;
            }

            return new SettingsFormBinding((LinearLayout) rootView, saveButton, nameInput,
                    phoneInput, emailInput, binding_includedSection, optionsLayout, switchOne,
                    switchTwo, switchThree);
        }
        // Resolves the id of the failed lookup to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

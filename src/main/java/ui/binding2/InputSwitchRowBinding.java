/*
 * Binds a row layout to typed references for its text input, its nested button-pair block and its
 * switch. inflate expands the layout without attaching it, adds it to the parent only on request,
 * and hands the new view to bind. bind finds each child by id, wraps the nested block in its own
 * binding, and uses the root itself as both the root and the inner layout. If a lookup returns
 * null, bind throws a NullPointerException that names the missing resource. Otherwise the private
 * constructor stores each reference once in final fields.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;

public final class InputSwitchRowBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextInputEditText inputField;

    @NonNull
    public final ButtonPairBinding extraBlock;

    @NonNull
    public final LinearLayout innerLayout;

    @NonNull
    public final SwitchCompat toggleSwitch;

    private InputSwitchRowBinding(@NonNull LinearLayout rootLayout,
            @NonNull TextInputEditText inputField, @NonNull ButtonPairBinding extraBlock,
            @NonNull LinearLayout innerLayout, @NonNull SwitchCompat toggleSwitch) {
        this.rootLayout = rootLayout;
        this.inputField = inputField;
        this.extraBlock = extraBlock;
        this.innerLayout = innerLayout;
        this.toggleSwitch = toggleSwitch;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static InputSwitchRowBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false, so the parent only supplies layout
        // parameters and inflate returns the row's own root for bind. When attachToParent is true,
        // parent must not be null, or addView throws.
        View view = inflater.inflate(resources.LayoutIds.inputSwitchRow, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static InputSwitchRowBinding bind(@NonNull View rootView) {
        int id;
        // Any missing required view leaves this block and reports its id below.
        missingId: {
            id = resources.ViewIds.inputField;
            TextInputEditText inputField = (TextInputEditText) views.ViewFinder.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = resources.ViewIds.extraBlock;
            View extraBlock = views.ViewFinder.findChildViewById(rootView, id);
            if (extraBlock == null) {
                break missingId;
            }
            ButtonPairBinding bindExtraBlock = ButtonPairBinding.bind(extraBlock);

            // No lookup here: the root view itself is cast, so innerLayout and getRoot() return
            // the same LinearLayout.
            LinearLayout innerLayout = (LinearLayout) rootView;

            id = resources.ViewIds.toggleSwitch;
            SwitchCompat toggleSwitch = (SwitchCompat) views.ViewFinder.findChildViewById(rootView, id);
            if (toggleSwitch == null) {
                break missingId;
            }

            return new InputSwitchRowBinding((LinearLayout) rootView, inputField, bindExtraBlock,
                    innerLayout, toggleSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

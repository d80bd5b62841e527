/*
 * Gives typed access to the form screen layout, whose root is a ConstraintLayout. It holds an
 * accent button, three text inputs, three input layouts, two rows, two switches, four labels, a
 * progress bar, a scroll view and a nested info panel. inflate builds the layout from
 * res.LayoutIds.formScreen and passes its root to bind. bind looks up nineteen children in a fixed
 * order and stops at the first missing one. The info panel is the only child not stored as a raw
 * view: bind wraps it with ProgressBarBinding.bind and keeps that binding instead.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.TextAccentButton;

import views.ViewFinder;

public final class FormScreenBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextAccentButton accentButton;

    /**
     * Looked up as a child by res.ViewIds.formContainer, not taken from the root.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextInputEditText firstInput;

    @NonNull
    public final TextInputEditText secondInput;

    @NonNull
    public final TextInputEditText thirdInput;

    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final LinearLayout secondRow;

    /**
     * Holds a ProgressBarBinding built over the child view found by res.ViewIds.formInfoPanel. The
     * panel's own children are reached through this object rather than through fields here.
     */
    @NonNull
    public final ProgressBarBinding infoPanel;

    /**
     * A separate child from infoPanel. It is found by res.ViewIds.formProgressBar and typed as
     * CustomProgressBar.
     */
    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final SwitchCompat firstSwitch;

    @NonNull
    public final SwitchCompat secondSwitch;

    @NonNull
    public final TextInputLayout firstInputLayout;

    @NonNull
    public final TextInputLayout secondInputLayout;

    @NonNull
    public final TextInputLayout thirdInputLayout;

    /**
     * firstLabel and thirdLabel are AppCompatTextView, while secondLabel and fourthLabel are plain
     * TextView, matching the casts in bind. Changing a label's widget type in the layout means
     * changing both the field and the cast.
     */
    @NonNull
    public final AppCompatTextView firstLabel;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final AppCompatTextView thirdLabel;

    @NonNull
    public final TextView fourthLabel;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Called only from bind, with arguments in declaration order. The three TextInputEditText,
     * three TextInputLayout and two SwitchCompat parameters share types, so a misordered call
     * would still compile and bind views to the wrong fields.
     */
    private FormScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextAccentButton accentButton,
            @NonNull ConstraintLayout container, @NonNull TextInputEditText firstInput,
            @NonNull TextInputEditText secondInput, @NonNull TextInputEditText thirdInput,
            @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
            @NonNull ProgressBarBinding infoPanel, @NonNull CustomProgressBar progressBar,
            @NonNull SwitchCompat firstSwitch, @NonNull SwitchCompat secondSwitch,
            @NonNull TextInputLayout firstInputLayout, @NonNull TextInputLayout secondInputLayout,
            @NonNull TextInputLayout thirdInputLayout, @NonNull AppCompatTextView firstLabel,
            @NonNull TextView secondLabel, @NonNull AppCompatTextView thirdLabel,
            @NonNull TextView fourthLabel, @NonNull ScrollView scrollView) {
        this.root = rootView;
        this.accentButton = accentButton;
        this.container = container;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.infoPanel = infoPanel;
        this.progressBar = progressBar;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.firstInputLayout = firstInputLayout;
        this.secondInputLayout = secondInputLayout;
        this.thirdInputLayout = thirdInputLayout;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.scrollView = scrollView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FormScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching, so the returned view is the form's own root,
        // which bind casts to ConstraintLayout. A true attachToParent with a null parent fails at
        // addView.
        View root = inflater.inflate(res.LayoutIds.formScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormScreenBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // id is reassigned before each of the nineteen lookups. If the fourteenth lookup
        // (formThirdInputLayout) returns null, the break leaves id at that value and the message
        // names it.
        missingId: {
            id = res.ViewIds.formAccentButton;
            TextAccentButton accentButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
            if (accentButton == null) {
                break missingId;
            }
            id = res.ViewIds.formContainer;
            ConstraintLayout container = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = res.ViewIds.formFirstInput;
            TextInputEditText firstInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }
            id = res.ViewIds.formSecondInput;
            TextInputEditText secondInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }
            id = res.ViewIds.formThirdInput;
            TextInputEditText thirdInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (thirdInput == null) {
                break missingId;
            }
            id = res.ViewIds.formFirstRow;
            LinearLayout firstRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }
            id = res.ViewIds.formSecondRow;
            LinearLayout secondRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }
            id = res.ViewIds.formInfoPanel;
            // Kept as a plain View because it is handed to ProgressBarBinding.bind rather than
            // used directly. The null check must come first so that bind receives a non-null view
            // and a missing panel is reported by its own ID.
            View infoPanel = ViewFinder.findChildViewById(rootView, id);
            if (infoPanel == null) {
                break missingId;
            }
            // Any exception thrown by ProgressBarBinding.bind propagates from here, before the
            // remaining ten lookups run, and does not reach the missing-view message below.
            ProgressBarBinding binding_infoPanel = ProgressBarBinding.bind(infoPanel);
            id = res.ViewIds.formProgressBar;
            CustomProgressBar progressBar = (CustomProgressBar) ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = res.ViewIds.formFirstSwitch;
            SwitchCompat firstSwitch = (SwitchCompat) ViewFinder.findChildViewById(rootView, id);
            if (firstSwitch == null) {
                break missingId;
            }
            id = res.ViewIds.formSecondSwitch;
            SwitchCompat secondSwitch = (SwitchCompat) ViewFinder.findChildViewById(rootView, id);
            if (secondSwitch == null) {
                break missingId;
            }
            id = res.ViewIds.formFirstInputLayout;
            TextInputLayout firstInputLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
            if (firstInputLayout == null) {
                break missingId;
            }
            id = res.ViewIds.formSecondInputLayout;
            TextInputLayout secondInputLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
            if (secondInputLayout == null) {
                break missingId;
            }
            id = res.ViewIds.formThirdInputLayout;
            TextInputLayout thirdInputLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
            if (thirdInputLayout == null) {
                break missingId;
            }
            id = res.ViewIds.formFirstLabel;
            AppCompatTextView firstLabel = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }
            id = res.ViewIds.formSecondLabel;
            TextView secondLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }
            id = res.ViewIds.formThirdLabel;
            AppCompatTextView thirdLabel = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (thirdLabel == null) {
                break missingId;
            }
            id = res.ViewIds.formFourthLabel;
            TextView fourthLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (fourthLabel == null) {
                break missingId;
            }
            id = res.ViewIds.formScrollView;
            ScrollView scrollView = (ScrollView) ViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            // Reached only when every lookup succeeded. The root cast throws ClassCastException if
            // the layout's root is not a ConstraintLayout.
            return new FormScreenBinding((ConstraintLayout) rootView, accentButton, container,
                    firstInput, secondInput, thirdInput, firstRow, secondRow, binding_infoPanel,
                    progressBar, firstSwitch, secondSwitch, firstInputLayout, secondInputLayout,
                    thirdInputLayout, firstLabel, secondLabel, thirdLabel, fourthLabel, scrollView
            );
        }
        // Resolves the failed numeric ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

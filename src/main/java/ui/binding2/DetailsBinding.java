/*
 * Binds the details layout, a ConstraintLayout root with sixteen required children, to typed
 * public fields. inflate builds the tree and passes its root to bind. bind finds each child by id
 * in a fixed order, wraps the panel view in a HeaderBinding, and passes everything to the private
 * constructor. The first missing id ends the lookups and raises an exception naming it. The root
 * itself is stored twice, as rootView and as layoutContainer, so both refer to the same view.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.priravik.feature.widget.SwitchView;
import com.priravik.feature.widget.TextAccentButton;

import blocks.HeaderBinding;
import res.R;
import androidx.viewbinding.ViewBindings;

public final class DetailsBinding {
    /**
     * Returned by getRoot; the same instance is also published as layoutContainer.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextAccentButton actionButton;

    /**
     * Not found by id: bind fills it with the root view itself, so changes made through this field
     * affect the whole layout.
     */
    @NonNull
    public final ConstraintLayout layoutContainer;

    @NonNull
    public final AppCompatImageView leftIcon;

    @NonNull
    public final AppCompatImageView rightIcon;

    @NonNull
    public final LinearLayout topRow;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final SwitchView switchView;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * The seven text fields are each filled from their own id, looked up in the order title,
     * subtitle, value, hint, label, caption, footer.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView footerText;

    /**
     * Holds the result of HeaderBinding.bind from the blocks package applied to the view with id
     * details_panel, so callers reach that panel through a nested binding rather than a plain
     * View.
     */
    @NonNull
    public final HeaderBinding panel;

    /**
     * Private, so instances come only from bind. The argument order must match the call in bind:
     * seven TextView and two LinearLayout parameters share a type, so a swapped argument still
     * compiles but puts the wrong view in a field.
     */
    private DetailsBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextAccentButton actionButton, @NonNull ConstraintLayout layoutContainer,
            @NonNull AppCompatImageView leftIcon, @NonNull AppCompatImageView rightIcon,
            @NonNull LinearLayout topRow, @NonNull LinearLayout bottomRow,
            @NonNull SwitchView switchView, @NonNull SeekBar seekBar,
            @NonNull NestedScrollView scrollView, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView valueText, @NonNull TextView hintText,
            @NonNull TextView labelText, @NonNull TextView captionText, @NonNull TextView footerText,
            @NonNull HeaderBinding panel) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.layoutContainer = layoutContainer;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.topRow = topRow;
        this.bottomRow = bottomRow;
        this.switchView = switchView;
        this.seekBar = seekBar;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.labelText = labelText;
        this.captionText = captionText;
        this.footerText = footerText;
        this.panel = panel;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailsBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // Sixteen lookups run in field order, each assigning id before searching, so a break
        // leaves id naming the first absent view. For example, if every view through
        // details_caption is found but details_footer is not, the message names details_footer and
        // details_panel is never looked up.
        missingId: {
            id = R.id.details_action_button;
            // A view that has this id but is not a TextAccentButton throws ClassCastException here
            // instead of taking the missing-view path.
            TextAccentButton actionButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException before any child is checked.
            ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

            id = R.id.details_left_icon;
            AppCompatImageView leftIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.details_right_icon;
            AppCompatImageView rightIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.details_top_row;
            LinearLayout topRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (topRow == null) {
                break missingId;
            }

            id = R.id.details_bottom_row;
            LinearLayout bottomRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomRow == null) {
                break missingId;
            }

            id = R.id.details_switch;
            SwitchView switchView = (SwitchView) ViewBindings.findChildViewById(rootView, id);
            if (switchView == null) {
                break missingId;
            }

            id = R.id.details_seek_bar;
            SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.details_scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.details_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.details_subtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.details_value;
            TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.details_hint;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.details_label;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.details_caption;
            TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.details_footer;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.details_panel;
            View viewPanel = ViewBindings.findChildViewById(rootView, id);
            if (viewPanel == null) {
                break missingId;
            }
            // HeaderBinding.bind is called only after the panel view is known to exist.
            HeaderBinding panel = HeaderBinding.bind(viewPanel);

            return new DetailsBinding((ConstraintLayout) rootView, actionButton, layoutContainer,
                    leftIcon, rightIcon, topRow, bottomRow, switchView, seekBar, scrollView,
                    titleText, subtitleText, valueText, hintText, labelText, captionText,
                    footerText, panel);
        }
        // The message carries the full resource name, so the failing id can be matched to the
        // layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DetailsBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Only the three-argument overload exists here; callers pass the parent for layout params
        // and choose attachment, and a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

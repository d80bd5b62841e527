/*
 * Wraps an inflated amount-entry layout whose root is a LinearLayout and holds typed references to
 * its button, currency editor, icon, content layout, input layout and three text views. inflate
 * builds the view tree from LayoutIds.amount_form and passes it to bind. bind looks up each
 * required child once and hands them all to the private constructor. Callers then use the public
 * final fields and getRoot with no further lookups. If any child is absent, bind throws instead of
 * returning a partly filled object.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.CurrencyEditText;
import com.priravik.feature.widget.TextAccentButton;

import res.LayoutIds;
import res.ViewIds;

public final class AmountFormBinding {
    /**
     * Private, so the root is reached only through getRoot; it is the same view passed to bind,
     * cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextAccentButton actionButton;

    @NonNull
    public final CurrencyEditText amountEditor;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextInputLayout textLayout;

    /**
     * Only bind calls this, and its argument order differs from the field order (iconView before
     * contentLayout, textLayout before titleView), so a new view must take the same slot here and
     * at the call in bind.
     */
    private AmountFormBinding(@NonNull LinearLayout rootView,
                              @NonNull TextAccentButton actionButton,
                              @NonNull CurrencyEditText amountEditor,
                              @NonNull AppCompatImageView iconView,
                              @NonNull LinearLayout contentLayout,
                              @NonNull TextInputLayout textLayout, @NonNull TextView titleView,
                              @NonNull TextView subtitleView, @NonNull TextView hintView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.amountEditor = amountEditor;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.textLayout = textLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.hintView = hintView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AmountFormBinding bind(@NonNull View rootView) {
        // Each step stores its ID here before the lookup, so when a lookup returns null and
        // control falls out of the nested ifs, id names the view that was missing rather than one
        // already found.
        int id;
        id = ViewIds.amount_action_button;
        TextAccentButton actionButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = ViewIds.input_edit_text;
            CurrencyEditText amountEditor = (CurrencyEditText) ViewBindings.findChildViewById(rootView, id);
            if (amountEditor != null) {
                id = ViewIds.amount_icon;
                AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (iconView != null) {
                    id = ViewIds.content_layout;
                    LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                        id = ViewIds.amount_text_layout;
                        TextInputLayout textLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                        if (textLayout != null) {
                            id = ViewIds.amount_title;
                            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (titleView != null) {
                                id = ViewIds.amount_subtitle;
                                TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (subtitleView != null) {
                                    id = ViewIds.amount_hint;
                                    TextView hintView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (hintView != null) {
                                        // The root is cast only after every child is found, so a
                                        // root that is not a LinearLayout passes all lookups and
                                        // then fails here with ClassCastException.
                                        return new AmountFormBinding((LinearLayout) rootView, actionButton,
                                                amountEditor, iconView, contentLayout, textLayout, titleView,
                                                subtitleView, hintView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with actionButton and amountEditor present but no amount_icon, id still equals
        // ViewIds.amount_icon and getResourceName gives its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AmountFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout parameters for
        // parent without adding the view; the addView below does the attaching and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.amount_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

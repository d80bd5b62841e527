/*
 * Binds the settings list layout, whose root must be a ConstraintLayout, to six children: an
 * accent button, two text views, a switch, an icon and a RecyclerView. inflate builds the layout
 * from LayoutIds.settings_list and passes the root to bind. bind finds each child by id, casts it
 * and constructs the binding, or throws naming the first missing view.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.TextAccentButton;

import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class SettingsListBinding {
    @NonNull public final TextAccentButton accentButton;

    @NonNull public final MaterialTextView titleText;

    @NonNull public final SwitchCompat toggle;

    @NonNull public final AppCompatImageView iconImage;

    @NonNull public final MaterialTextView subtitleText;

    @NonNull public final RecyclerView itemList;

    @NonNull private final ConstraintLayout rootView;

    private SettingsListBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextAccentButton accentButton,
            @NonNull MaterialTextView titleText,
            @NonNull SwitchCompat toggle,
            @NonNull AppCompatImageView iconImage,
            @NonNull MaterialTextView subtitleText,
            @NonNull RecyclerView itemList) {
        this.rootView = rootView;
        this.accentButton = accentButton;
        this.titleText = titleText;
        this.toggle = toggle;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.itemList = itemList;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the list's root. When attachToParent is true
        // it is added afterwards, and parent must be non-null.
        View root = inflater.inflate(LayoutIds.settings_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsListBinding bind(@NonNull View rootView) {
        int id;
        // Each step assigns id before looking it up, so a break leaves the missing view's id for
        // the message after the block. Lookup stops at the first miss: if the toggle and the icon
        // are both absent, only settings_toggle is reported.
        missingId: {
            id = ViewIds.settings_accent_button;
            TextAccentButton accentButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
            if (accentButton == null) {
                break missingId;
            }

            id = ViewIds.settings_title_text;
            MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.settings_toggle;
            SwitchCompat toggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }

            id = ViewIds.settings_icon;
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.settings_subtitle_text;
            MaterialTextView subtitleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.settings_list;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            // The root is cast only here, after all six children are found, so a root of the wrong
            // type throws ClassCastException last.
            return new SettingsListBinding((ConstraintLayout) rootView, accentButton, titleText,
                    toggle, iconImage, subtitleText, itemList);
        }
        // Only reached through a break; getResourceName turns the numeric id into a readable name
        // for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}

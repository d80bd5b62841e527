/*
 * Binds a list row with a LinearLayout root holding an icon and a title. inflate builds it from
 * LayoutIds.list_item; bind finds the icon, then the title, and throws naming the first one
 * missing.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import res.LayoutIds;
import res.ViewIds;

public final class ListItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final MaterialTextView titleView;

    private ListItemBinding(@NonNull LinearLayout rootView,
                            @NonNull AppCompatImageView iconView,
                            @NonNull MaterialTextView titleView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        int id;
        id = ViewIds.item_icon;
        // The icon is looked up first, so when both views are absent the exception names
        // item_icon.
        AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds.item_title;
            MaterialTextView titleView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                // The root cast runs only after both children are found; a root that is not a
                // LinearLayout raises ClassCastException here.
                return new ListItemBinding((LinearLayout) rootView, iconView, titleView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // Passing parent while not attaching gives the row layout parameters for that parent;
        // addView runs only when attachToParent is true and then needs a non-null parent.
        View root = inflater.inflate(LayoutIds.list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

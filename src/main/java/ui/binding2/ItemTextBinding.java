/*
 * Binds a layout made of a single TextView, so no id lookup is needed and the root itself serves
 * as the text view. inflate creates the layout from LayoutIds.itemText, attaches it if asked, and
 * binds it.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import resources.LayoutIds;

public final class ItemTextBinding {
    @NonNull
    private final TextView rootView;

    /**
     * Refers to the same object as rootView.
     */
    @NonNull
    public final TextView text;

    private ItemTextBinding(@NonNull TextView rootView, @NonNull TextView tvText) {
        this.rootView = rootView;
        this.text = tvText;
    }

    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemTextBinding bind(@NonNull View rootView) {
        // bind does no ViewFinder lookup, so this explicit check is its only guard; it throws
        // NullPointerException naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here.
        TextView tvText = (TextView) rootView;

        return new ItemTextBinding((TextView) rootView, tvText);
    }

    @NonNull
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.itemText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

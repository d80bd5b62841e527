/*
 * Binds the list screen layout, whose root must be a CoordinatorLayout, to its icon image and
 * RecyclerView. The inflate overloads build the layout from LayoutIds.list_screen and pass the
 * root to bind. bind finds both children by id and throws with the first missing view's resource
 * name.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ListScreenBinding2 {
    @NonNull public final AppCompatImageView iconImage;

    @NonNull public final RecyclerView itemList;

    @NonNull private final CoordinatorLayout rootView;

    private ListScreenBinding2(
            @NonNull CoordinatorLayout rootView,
            @NonNull AppCompatImageView iconImage,
            @NonNull RecyclerView itemList) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.itemList = itemList;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListScreenBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no parent to build layout params from for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListScreenBinding2 inflate(@NonNull LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the screen root. When
        // attaching is requested, the root is added manually and parent must be non-null.
        View root = inflater.inflate(LayoutIds.list_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListScreenBinding2 bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup so the error path after the block can name the missing
        // view. If both are absent, list_icon is reported first.
        missingId: {
            id = ViewIds.list_icon;
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.item_list;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            // A root that is not a CoordinatorLayout throws ClassCastException here, only after
            // both children were found.
            return new ListScreenBinding2((CoordinatorLayout) rootView, iconImage, itemList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}

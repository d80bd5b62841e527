/*
 * Binds a list screen whose FrameLayout root holds an action button, a header layout and a
 * RecyclerView. inflate creates the tree from LayoutIds.content_list, and bind resolves each child
 * in turn, throwing with the missing ID's name if one is absent.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.TextAccentButton;

import res.LayoutIds;
import res.ViewIds;

public final class ContentListBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextAccentButton actionButton;

    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * bind passes the same object as rootView and containerLayout, so both fields refer to the
     * root FrameLayout.
     */
    private ContentListBinding(@NonNull FrameLayout rootView,
                               @NonNull TextAccentButton actionButton, @NonNull LinearLayout headerLayout,
                               @NonNull FrameLayout containerLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.headerLayout = headerLayout;
        this.containerLayout = containerLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentListBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the exception below names the first child that was
        // not found.
        int id;
        id = ViewIds.list_action_button;
        TextAccentButton actionButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = ViewIds.header_layout;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerLayout != null) {
                // The container is the root itself, taken by cast rather than by an ID lookup; a
                // root that is not a FrameLayout fails here with ClassCastException after two
                // lookups have succeeded.
                FrameLayout containerLayout = (FrameLayout) rootView;
                id = ViewIds.recycler_view;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    return new ContentListBinding(containerLayout, actionButton, headerLayout,
                            containerLayout, recyclerView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ContentListBinding inflate(@NonNull LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added to parent only when attachToParent is true; a
        // null parent with true fails at addView.
        View root = inflater.inflate(LayoutIds.content_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Binds the button_row layout: inflate creates the view tree, then bind walks it child by child
 * and collects four MaterialButtons, a nested ButtonPairBinding, a RecyclerView and a TextView
 * into one holder. Each lookup runs only if the one before it succeeded, and the first miss ends
 * the chain with a NullPointerException naming that ID. The LinearLayout root is stored twice, as
 * the private root returned by getRoot and as the public listContainer.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import res.LayoutIds;
import res.ViewIds;

public final class ButtonRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final MaterialButton fourthButton;

    /**
     * Built by ButtonPairBinding.bind from the child under button_pair, so its two buttons are
     * found inside that child and not by this row's own lookups.
     */
    @NonNull
    public final ButtonPairBinding buttonRowBinding;

    /**
     * Same object as the root returned by getRoot, not a separate child view.
     */
    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView statusText;

    private ButtonRowBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton firstButton,
            @NonNull MaterialButton secondButton,
            @NonNull MaterialButton thirdButton,
            @NonNull MaterialButton fourthButton,
            @NonNull ButtonPairBinding buttonRowBinding,
            @NonNull LinearLayout listContainer,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView statusText
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.buttonRowBinding = buttonRowBinding;
        this.listContainer = listContainer;
        this.recyclerView = recyclerView;
        this.statusText = statusText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        // The inflater is given attach false and the view is added afterwards, so the returned
        // root is the new layout and not the parent; root must be non-null whenever attachToParent
        // is true, or addView throws.
        View root2 = inflater.inflate(LayoutIds.button_row, root, false);
        if (attachToParent) {
            root.addView(root2);
        }
        return bind(root2);
    }

    @NonNull
    public static ButtonRowBinding bind(@NonNull View rootView) {
        int id = ViewIds.row_first_button;
        MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
        if (firstButton != null) {
            id = ViewIds.row_second_button;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton != null) {
                id = ViewIds.row_third_button;
                MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
                if (thirdButton != null) {
                    id = ViewIds.row_fourth_button;
                    MaterialButton fourthButton = ViewBindings.findChildViewById(rootView, id);
                    if (fourthButton != null) {
                        id = ViewIds.button_pair;
                        View buttonRowView = ViewBindings.findChildViewById(rootView, id);
                        if (buttonRowView != null) {
                            // If a child is missing inside the nested pair, ButtonPairBinding.bind
                            // throws on its own and reports that child's ID rather than one of
                            // this row's IDs.
                            ButtonPairBinding buttonRowBinding = ButtonPairBinding.bind(buttonRowView);
                            // The root view doubles as the list container
                            LinearLayout listContainer = (LinearLayout) rootView;
                            // The cast just above runs only after the nested pair has bound, so a
                            // root that is not a LinearLayout throws ClassCastException at that
                            // point and not earlier.
                            id = ViewIds.row_recycler;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                id = ViewIds.status_text;
                                TextView statusText = ViewBindings.findChildViewById(rootView, id);
                                if (statusText != null) {
                                    return new ButtonRowBinding(listContainer, firstButton, secondButton, thirdButton, fourthButton, buttonRowBinding, listContainer, recyclerView, statusText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the first three buttons exist but row_fourth_button does not, id was last
        // set to row_fourth_button, so that resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to two MaterialButton children of a LinearLayout root: bind looks each one up
 * by ID and either builds the holder or throws a NullPointerException naming the first ID it did
 * not find.
 */
package ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import res.ViewIds;

public final class ButtonPairBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    private ButtonPairBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton firstButton,
            @NonNull MaterialButton secondButton
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @NonNull
    public static ButtonPairBinding bind(@NonNull View rootView) {
        int id = ViewIds.pair_first_button;
        MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
        if (firstButton != null) {
            // The second button is looked up under action_button, the same ID name
            // RoutePointScreenBinding uses for its TextAccentButton.
            id = ViewIds.action_button;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton != null) {
                return new ButtonPairBinding((LinearLayout) rootView, firstButton, secondButton);
            }
        }
        // At this point id still holds the ID of the lookup that failed, so its resource name
        // identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

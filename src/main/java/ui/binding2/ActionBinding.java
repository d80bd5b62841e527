/*
 * Gives typed access to the accent button and title text inside an already inflated layout whose
 * root is a ConstraintLayout. The static bind method finds both children once, in a fixed order,
 * and passes them with the root to the private constructor, so every instance is built with
 * non-null children.
 */
package ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priravik.feature.widget.TextAccentButton;

import views.ViewFinder;

public final class ActionBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextAccentButton actionButton;

    @NonNull
    public final TextView titleText;

    private ActionBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextAccentButton actionButton, @NonNull TextView titleText) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
    }

    @NonNull
    public static ActionBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // id is set before each lookup so that, on a break, it still holds the ID that failed; if
        // the title lookup returns null, the message names res.ViewIds.actionTitleText rather than
        // the button's ID.
        missingId: {
            id = res.ViewIds.actionButton;
            TextAccentButton actionButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = res.ViewIds.actionTitleText;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the layout's root is not a
            // ConstraintLayout, and it runs only after both children were found.
            return new ActionBinding((ConstraintLayout) rootView, actionButton, titleText);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

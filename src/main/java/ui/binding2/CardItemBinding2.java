/*
 * Gives typed access to the icon and text of the cardItem2 layout, whose root is a CardView.
 * inflate builds that layout and hands its root to bind, which finds the two children or throws,
 * naming the missing one.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import views.ViewFinder;

public final class CardItemBinding2 {
    @NonNull
    private final CardView root;

    @NonNull
    public final ImageView iconView;

    /**
     * Filled from res.ViewIds.bodyText, not from a title ID.
     */
    @NonNull
    public final TextView titleText;

    private CardItemBinding2(@NonNull CardView rootView, @NonNull ImageView iconView,
            @NonNull TextView titleText) {
        this.root = rootView;
        this.iconView = iconView;
        this.titleText = titleText;
    }

    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the returned view as the card root so that bind can cast it.
        // Attaching is done by hand when attachToParent is true, and that path needs a non-null
        // parent.
        View root = inflater.inflate(res.LayoutIds.cardItem2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemBinding2 bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        missingId: {
            id = res.ViewIds.cardIcon;
            ImageView iconView = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = res.ViewIds.bodyText;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            // Casting the root throws ClassCastException if the layout's root is not a CardView.
            // The cast runs only after both children were found, so a missing child is reported
            // first.
            return new CardItemBinding2((CardView) rootView, iconView, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

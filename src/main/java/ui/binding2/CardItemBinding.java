/*
 * Wraps a card layout whose root is a CardView and exposes one ImageView and two TextViews as
 * fields. The constructor is private, so the static bind is the only way to get an instance. bind
 * finds each child by id under the given root and fails on the first one that is absent.
 */
package ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import resources.ViewIds;
import views.ViewFinder;

public final class CardItemBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivCard;

    @NonNull
    public final TextView tvCardName;

    @NonNull
    public final TextView tvPayment;

    private CardItemBinding(@NonNull CardView rootView, @NonNull ImageView ivCard, @NonNull TextView tvCardName,
            @NonNull TextView tvPayment) {
        this.rootView = rootView;
        this.ivCard = ivCard;
        this.tvCardName = tvCardName;
        this.tvPayment = tvPayment;
    }

    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the view that came back null;
        // for example, if ivCard is found but tvCardName is not, the message names tvCardName.
        int id;
        missingId: {
            id = ViewIds.ivCard;
            ImageView ivCard = ViewFinder.findView(rootView, id);
            if (ivCard == null) {
                break missingId;
            }

            id = ViewIds.tvCardName;
            TextView tvCardName = ViewFinder.findView(rootView, id);
            if (tvCardName == null) {
                break missingId;
            }

            id = ViewIds.tvPayment;
            TextView tvPayment = ViewFinder.findView(rootView, id);
            if (tvPayment == null) {
                break missingId;
            }

            // The root is cast, not looked up, so a root that is not a CardView throws
            // ClassCastException instead of the missing-view error.
            return new CardItemBinding((CardView) rootView, ivCard, tvCardName, tvPayment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

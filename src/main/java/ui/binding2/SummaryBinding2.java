/*
 * Binds a layout showing a title, subtitle, amount, fee, total and note, plus a nested pair of
 * buttons. bind first resolves the nested button-pair child through its own binding, then looks up
 * the six text views in order, throwing with the resource name of the first id that is absent. The
 * inner layout is the root itself, so innerLayout and getRoot return the same LinearLayout.
 * inflate builds the layout, optionally adds it to a parent, and then binds it.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class SummaryBinding2 {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding built from the button-pair child by its own bind, not a raw view.
     */
    @NonNull
    public final ButtonPairBinding summaryBinding;

    @NonNull
    public final LinearLayout innerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final TextView feeText;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final TextView noteText;

    /**
     * Private; only bind builds instances, after every lookup has succeeded.
     */
    private SummaryBinding2(@NonNull LinearLayout rootView,
            @NonNull ButtonPairBinding summaryBinding, @NonNull LinearLayout innerLayout,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView amountText, @NonNull TextView feeText, @NonNull TextView totalText,
            @NonNull TextView noteText) {
        this.rootView = rootView;
        this.summaryBinding = summaryBinding;
        this.innerLayout = innerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.amountText = amountText;
        this.feeText = feeText;
        this.totalText = totalText;
        this.noteText = noteText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SummaryBinding2 bind(@NonNull View rootView) {
        // On a miss, id still holds the id just searched for, so the exception names the first
        // absent view. The button pair is checked first; if it is missing, the text views are
        // never examined.
        int id;
        missingId: {
            id = ViewIds.buttonPair;
            View summaryBinding = ViewFinder.findChildViewById(rootView, id);
            if (summaryBinding == null) {
                break missingId;
            }
            ButtonPairBinding binding_summaryBinding = ButtonPairBinding.bind(summaryBinding);

            // The root serves as the inner layout; there is no lookup or null check, so a root of
            // another class throws ClassCastException here instead of the missing-view exception.
            LinearLayout innerLayout = (LinearLayout) rootView;

            id = ViewIds.summaryTitleText;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.summarySubtitleText;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.amountText;
            TextView amountText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = ViewIds.feeText;
            TextView feeText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (feeText == null) {
                break missingId;
            }

            id = ViewIds.totalText;
            TextView totalText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }

            id = ViewIds.noteText;
            TextView noteText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            return new SummaryBinding2((LinearLayout) rootView, binding_summaryBinding, innerLayout,
                    titleText, subtitleText, amountText, feeText, totalText, noteText);
        }
        // getResourceName turns the integer id into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SummaryBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, then added by hand when requested; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(LayoutIds.summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

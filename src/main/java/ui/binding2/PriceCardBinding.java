/*
 * Binds a card layout whose CardView root holds two buttons, a ConstraintLayout, a Barrier, three
 * AppCompatImageViews and three TextViews. bind is the only factory: it looks up ten ids under the
 * root in declaration order. It either builds the instance from all of them or throws for the
 * first one that is absent. There is no inflate method, so the caller must pass a view that is
 * already inflated and carries these ids.
 */
package ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.priravik.feature.widget.PriceTextAccentButton;

import resources.ViewIds;
import views.ViewFinder;

public final class PriceCardBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final PriceTextAccentButton btnBuy;

    @NonNull
    public final ConstraintLayout clCalcButtonContent;

    /**
     * A ConstraintLayout Barrier, which positions itself from the views it references and draws
     * nothing.
     */
    @NonNull
    public final Barrier ivGuidelinePrice;

    @NonNull
    public final AppCompatImageView ivSep1;

    @NonNull
    public final AppCompatImageView ivSep2;

    @NonNull
    public final AppCompatImageView ivUnderline;

    @NonNull
    public final TextView tvInfoPrice;

    @NonNull
    public final TextView tvPricePer;

    @NonNull
    public final TextView viewAllButton;

    /**
     * Only reached from bind, after each argument has been checked for null.
     */
    private PriceCardBinding(@NonNull CardView rootView, @NonNull MaterialButton actionButton,
            @NonNull PriceTextAccentButton btnBuy, @NonNull ConstraintLayout clCalcButtonContent,
            @NonNull Barrier ivGuidelinePrice, @NonNull AppCompatImageView ivSep1,
            @NonNull AppCompatImageView ivSep2, @NonNull AppCompatImageView ivUnderline,
            @NonNull TextView tvInfoPrice, @NonNull TextView tvPricePer, @NonNull TextView viewAllButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.btnBuy = btnBuy;
        this.clCalcButtonContent = clCalcButtonContent;
        this.ivGuidelinePrice = ivGuidelinePrice;
        this.ivSep1 = ivSep1;
        this.ivSep2 = ivSep2;
        this.ivUnderline = ivUnderline;
        this.tvInfoPrice = tvInfoPrice;
        this.tvPricePer = tvPricePer;
        this.viewAllButton = viewAllButton;
    }

    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PriceCardBinding bind(@NonNull View rootView) {
        // id is set before each lookup; if the first six are found and ivUnderline is not, id
        // stays ViewIds.ivUnderline and the message names it.
        int id;
        missingId: {
            id = ViewIds.actionButton;
            MaterialButton actionButton = ViewFinder.findView(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.btnBuy;
            PriceTextAccentButton btnBuy = ViewFinder.findView(rootView, id);
            if (btnBuy == null) {
                break missingId;
            }

            id = ViewIds.clCalcButtonContent;
            ConstraintLayout clCalcButtonContent = ViewFinder.findView(rootView, id);
            if (clCalcButtonContent == null) {
                break missingId;
            }

            id = ViewIds.ivGuidelinePrice;
            // The Barrier is required like any visible view, so a layout without it fails here
            // even though it draws nothing.
            Barrier ivGuidelinePrice = ViewFinder.findView(rootView, id);
            if (ivGuidelinePrice == null) {
                break missingId;
            }

            id = ViewIds.ivSep1;
            AppCompatImageView ivSep1 = ViewFinder.findView(rootView, id);
            if (ivSep1 == null) {
                break missingId;
            }

            id = ViewIds.ivSep2;
            AppCompatImageView ivSep2 = ViewFinder.findView(rootView, id);
            if (ivSep2 == null) {
                break missingId;
            }

            id = ViewIds.ivUnderline;
            AppCompatImageView ivUnderline = ViewFinder.findView(rootView, id);
            if (ivUnderline == null) {
                break missingId;
            }

            id = ViewIds.tvInfoPrice;
            TextView tvInfoPrice = ViewFinder.findView(rootView, id);
            if (tvInfoPrice == null) {
                break missingId;
            }

            id = ViewIds.tvPricePer;
            TextView tvPricePer = ViewFinder.findView(rootView, id);
            if (tvPricePer == null) {
                break missingId;
            }

            id = ViewIds.viewAllButton;
            TextView viewAllButton = ViewFinder.findView(rootView, id);
            if (viewAllButton == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the cast requires a CardView root and
            // throws ClassCastException otherwise.
            return new PriceCardBinding((CardView) rootView, actionButton, btnBuy, clCalcButtonContent, ivGuidelinePrice, ivSep1, ivSep2, ivUnderline, tvInfoPrice, tvPricePer, viewAllButton);
        }
        // The id is turned into its resource name so the message identifies the absent view; the
        // exception type is NullPointerException even though nothing was dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

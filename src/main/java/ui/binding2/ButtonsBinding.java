/*
 * Holds typed references to the buttons, icons, texts, progress bar, spaces and barriers of the
 * buttons layout, whose root is a FrameLayout. inflate builds the view tree from
 * res.LayoutIds.buttons and passes its root to bind. bind looks up each required child in a fixed
 * order and either returns a binding holding all of them or throws, naming the first one it could
 * not find. The root itself is stored twice: as the private root returned by getRoot and as the
 * public rootFrame field.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.button.MaterialButton;

import views.ViewFinder;

public final class ButtonsBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final FrameLayout frameLayout;

    /**
     * This is the same object as root, because bind takes it from the root view itself and not
     * from a child lookup.
     */
    @NonNull
    public final FrameLayout rootFrame;

    /**
     * Receives the constructor's firstIcon argument, which bind fills from
     * res.ViewIds.buttonsFirstIcon.
     */
    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView secondIcon;

    /**
     * Receives the contentLayout argument, which is looked up by res.ViewIds.buttonsContentLayout.
     */
    @NonNull
    public final RelativeLayout llButtons;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * tvTitle, tvMessage and tvDate take the firstText, secondText and thirdText arguments in that
     * order. All three are TextView, so reordering the constructor parameters would still compile
     * and would swap the texts silently.
     */
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView fourthText;

    /**
     * vBottomSpace and vFooterSpace take firstSpace and secondSpace respectively. Both are Space,
     * so the compiler cannot catch a swap.
     */
    @NonNull
    public final Space vBottomSpace;

    @NonNull
    public final Barrier firstBarrier;

    @NonNull
    public final Space vFooterSpace;

    @NonNull
    public final Barrier secondBarrier;

    /**
     * Only bind calls this private constructor, and it passes the views in declaration order. The
     * constructor assigns the arguments without checks and relies on bind to have rejected nulls.
     */
    private ButtonsBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton firstButton,
            @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton,
            @NonNull FrameLayout frameLayout, @NonNull FrameLayout rootFrame,
            @NonNull ImageView firstIcon, @NonNull ImageView secondIcon,
            @NonNull RelativeLayout contentLayout, @NonNull ProgressBar progressBar,
            @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
            @NonNull TextView fourthText, @NonNull Space firstSpace, @NonNull Barrier firstBarrier,
            @NonNull Space secondSpace, @NonNull Barrier secondBarrier) {
        this.root = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.frameLayout = frameLayout;
        this.rootFrame = rootFrame;
        this.ivIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.llButtons = contentLayout;
        this.progressBar = progressBar;
        this.tvTitle = firstText;
        this.tvMessage = secondText;
        this.tvDate = thirdText;
        this.fourthText = fourthText;
        this.vBottomSpace = firstSpace;
        this.firstBarrier = firstBarrier;
        this.vFooterSpace = secondSpace;
        this.secondBarrier = secondBarrier;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ButtonsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the layout's own root rather than
        // parent, and bind needs that root. parent is still passed so its layout params can be
        // generated for the root. Adding the view by hand afterwards attaches it, but
        // attachToParent true with a null parent would throw on addView.
        View root = inflater.inflate(res.LayoutIds.buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // id is updated before every one of the sixteen lookups so the error path can report
        // exactly which one failed. If the sixth lookup (buttonsSecondIcon) returns null, id is
        // left at that value and the message names it.
        missingId: {
            id = res.ViewIds.buttonsFirstButton;
            MaterialButton firstButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsSecondButton;
            MaterialButton secondButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsThirdButton;
            MaterialButton thirdButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsFrameLayout;
            FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }
            // This root cast happens partway through the sequence. A root that is not a
            // FrameLayout therefore throws ClassCastException before the later children are looked
            // up, instead of producing the missing-view error.
            FrameLayout rootFrame = (FrameLayout) rootView;
            id = res.ViewIds.buttonsFirstIcon;
            ImageView firstIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsSecondIcon;
            ImageView secondIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (secondIcon == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsContentLayout;
            RelativeLayout contentLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsProgressBar;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsFirstText;
            TextView firstText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsSecondText;
            TextView secondText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsThirdText;
            TextView thirdText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsFourthText;
            TextView fourthText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsFirstSpace;
            Space firstSpace = (Space) ViewFinder.findChildViewById(rootView, id);
            if (firstSpace == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsFirstBarrier;
            Barrier firstBarrier = (Barrier) ViewFinder.findChildViewById(rootView, id);
            if (firstBarrier == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsSecondSpace;
            Space secondSpace = (Space) ViewFinder.findChildViewById(rootView, id);
            if (secondSpace == null) {
                break missingId;
            }
            id = res.ViewIds.buttonsSecondBarrier;
            Barrier secondBarrier = (Barrier) ViewFinder.findChildViewById(rootView, id);
            if (secondBarrier == null) {
                break missingId;
            }
            // Reached only when all sixteen lookups returned non-null. The argument order must
            // match the constructor's parameter order exactly.
            return new ButtonsBinding((FrameLayout) rootView, firstButton, secondButton, thirdButton,
                    frameLayout, rootFrame, firstIcon, secondIcon, contentLayout, progressBar,
                    firstText, secondText, thirdText, fourthText, firstSpace, firstBarrier,
                    secondSpace, secondBarrier);
        }
        // Only a break reaches this point, so id holds the ID of the failed lookup. The thrown
        // exception is a NullPointerException with the resource name appended.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

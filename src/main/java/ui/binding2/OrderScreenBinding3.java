/*
 * Binds the large order-screen layout, rooted at a ConstraintLayout, to typed references. These
 * cover its buttons, floating action buttons, text views, progress bars, constraint helpers,
 * containers and three included blocks. Both inflate overloads expand the layout without attaching
 * it and forward the root to bind. bind looks up each child by id in the same order as the fields
 * and constructor parameters. Included blocks are wrapped by their own binding classes as soon as
 * they are found, and the root view is reused for contentLayout instead of being looked up. Lookup
 * stops at the first null with a NullPointerException carrying that view's resource name, so no
 * binding is ever built with a required view absent.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.LogoImageVIew;
import com.priravik.feature.widget.RatingView;
import com.priravik.feature.widget.TextAccentButton;

public final class OrderScreenBinding3 {
    /**
     * Private and reachable only through getRoot(). bind fills it with the view it was given, cast
     * to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextAccentButton accentButton;

    @NonNull
    public final MaterialButton materialButton;

    @NonNull
    public final FloatingActionButton primaryFab;

    @NonNull
    public final Chip chip;

    @NonNull
    public final ConstraintLayout panelLayout;

    /**
     * Not looked up by id: bind assigns the root view here, so this field and getRoot() return the
     * same ConstraintLayout object.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final FloatingActionButton shareFab;

    @NonNull
    public final FloatingActionButton callFab;

    @NonNull
    public final FloatingActionButton mapFab;

    @NonNull
    public final FloatingActionButton chatFab;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final FloatingActionButton sosFab;

    @NonNull
    public final FrameLayout frameTop;

    @NonNull
    public final FrameLayout frameBottom;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final LinearLayout rowTwo;

    @NonNull
    public final LinearLayout rowThree;

    @NonNull
    public final LinearLayout rowFour;

    /**
     * Holds the binding that ProgressBarBinding.bind produced for the included child view, not the
     * child view itself, which bind does not keep.
     */
    @NonNull
    public final ProgressBarBinding summaryBlock;

    @NonNull
    public final LogoImageVIew logoImage;

    @NonNull
    public final FrameLayout frameOverlay;

    @NonNull
    public final CustomProgressBar loadingBar;

    @NonNull
    public final Barrier barrierTop;

    @NonNull
    public final Barrier barrierBottom;

    @NonNull
    public final CustomProgressBar secondaryBar;

    @NonNull
    public final CustomProgressBar tertiaryBar;

    @NonNull
    public final Barrier barrierMiddle;

    @NonNull
    public final RatingView ratingView;

    @NonNull
    public final Barrier barrierEnd;

    @NonNull
    public final AppCompatImageView statusIcon;

    @NonNull
    public final Barrier barrierStart;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView fareText;

    @NonNull
    public final TextView dateText;

    /**
     * Another wrapped include: bind finds the view with the footer id and stores only what
     * TextViewBinding.bind returns for it.
     */
    @NonNull
    public final TextViewBinding footerBlock;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView distanceText;

    @NonNull
    public final TextView driverNameText;

    @NonNull
    public final TextView carText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final View separatorTop;

    @NonNull
    public final View separatorBottom;

    /**
     * Filled from the last lookup in bind, so a binding only exists once every earlier id has
     * resolved and this block has been wrapped by commonbinding.BottomSheetBinding.bind.
     */
    @NonNull
    public final commonbinding.BottomSheetBinding bottomSheet;

    /**
     * Private, so instances come only from bind. It takes 55 arguments and copies them to fields
     * one to one without checks, relying on bind to have rejected nulls first.
     */
    private OrderScreenBinding3(@NonNull ConstraintLayout rootLayout,
            @NonNull TextAccentButton accentButton, @NonNull MaterialButton materialButton,
            @NonNull FloatingActionButton primaryFab, @NonNull Chip chip,
            @NonNull ConstraintLayout panelLayout, @NonNull ConstraintLayout contentLayout,
            @NonNull ConstraintLayout bottomLayout, @NonNull CardView cardView,
            @NonNull FloatingActionButton shareFab, @NonNull FloatingActionButton callFab,
            @NonNull FloatingActionButton mapFab, @NonNull FloatingActionButton chatFab,
            @NonNull CustomProgressBar progressBar, @NonNull FloatingActionButton sosFab,
            @NonNull FrameLayout frameTop, @NonNull FrameLayout frameBottom,
            @NonNull View divider, @NonNull AppCompatImageView iconImage,
            @NonNull ShapeableImageView avatarImage, @NonNull LinearLayout rowOne,
            @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowThree,
            @NonNull LinearLayout rowFour, @NonNull ProgressBarBinding summaryBlock,
            @NonNull LogoImageVIew logoImage, @NonNull FrameLayout frameOverlay,
            @NonNull CustomProgressBar loadingBar, @NonNull Barrier barrierTop,
            @NonNull Barrier barrierBottom, @NonNull CustomProgressBar secondaryBar,
            @NonNull CustomProgressBar tertiaryBar, @NonNull Barrier barrierMiddle,
            @NonNull RatingView ratingView, @NonNull Barrier barrierEnd,
            @NonNull AppCompatImageView statusIcon, @NonNull Barrier barrierStart,
            @NonNull Guideline guideline, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull NestedScrollView scrollView, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView priceText, @NonNull TextView fareText,
            @NonNull TextView dateText, @NonNull TextViewBinding footerBlock,
            @NonNull TextView durationText, @NonNull TextView distanceText,
            @NonNull TextView driverNameText, @NonNull TextView carText, @NonNull TextView timeText,
            @NonNull TextView statusText, @NonNull View separatorTop, @NonNull View separatorBottom,
            @NonNull commonbinding.BottomSheetBinding bottomSheet) {
        // Every field is final, so these assignments are the only writes and the references never
        // change for the binding's life.
        this.rootLayout = rootLayout;
        this.accentButton = accentButton;
        this.materialButton = materialButton;
        this.primaryFab = primaryFab;
        this.chip = chip;
        this.panelLayout = panelLayout;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.cardView = cardView;
        this.shareFab = shareFab;
        this.callFab = callFab;
        this.mapFab = mapFab;
        this.chatFab = chatFab;
        this.progressBar = progressBar;
        this.sosFab = sosFab;
        this.frameTop = frameTop;
        this.frameBottom = frameBottom;
        this.divider = divider;
        this.iconImage = iconImage;
        this.avatarImage = avatarImage;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.summaryBlock = summaryBlock;
        this.logoImage = logoImage;
        this.frameOverlay = frameOverlay;
        this.loadingBar = loadingBar;
        this.barrierTop = barrierTop;
        this.barrierBottom = barrierBottom;
        this.secondaryBar = secondaryBar;
        this.tertiaryBar = tertiaryBar;
        this.barrierMiddle = barrierMiddle;
        this.ratingView = ratingView;
        this.barrierEnd = barrierEnd;
        this.statusIcon = statusIcon;
        this.barrierStart = barrierStart;
        this.guideline = guideline;
        this.coordinatorLayout = coordinatorLayout;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.fareText = fareText;
        this.dateText = dateText;
        this.footerBlock = footerBlock;
        this.durationText = durationText;
        this.distanceText = distanceText;
        this.driverNameText = driverNameText;
        this.carText = carText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.bottomSheet = bottomSheet;
    }

    /**
     * Returns the exact view bind received. For inflate callers that is the freshly inflated root,
     * which is the one to add to a container when attachToParent was false.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Shorthand for a null parent with no attaching. With no parent, the inflater does not apply
     * layout parameters declared on the root element, so the caller supplies its own when adding
     * the view.
     */
    @NonNull
    public static OrderScreenBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderScreenBinding3 inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attachToParent is true, so inflate returns the layout's
        // own root and bind searches from there, not from the parent. parent must be non-null when
        // attachToParent is true, or addView throws.
        View view = inflater.inflate(resources.LayoutIds.orderScreen3, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding runs after attaching, so if bind throws, the view has already been added to the
        // parent.
        return bind(view);
    }

    /**
     * Usable directly on a view inflated elsewhere, as long as its root is a ConstraintLayout and
     * every id below resolves. A view of the wrong class under an id fails with ClassCastException
     * instead of the missing-view message.
     */
    @NonNull
    public static OrderScreenBinding3 bind(@NonNull View rootView) {
        // Needs no initializer: the first statement of the labeled block sets it before any break
        // can run, so Java treats it as definitely assigned when the block is left early.
        int id;
        // Any missing required view leaves this block and reports its id below.
        missingId: {
            // Each lookup first stores its id in id. For example, if chip is absent, id still
            // holds resources.ViewIds.chip when the break fires, and that is the name reported.
            id = resources.ViewIds.accentButton;
            TextAccentButton accentButton = (TextAccentButton) views.ViewFinder.findChildViewById(rootView, id);
            if (accentButton == null) {
                break missingId;
            }

            id = resources.ViewIds.materialButton;
            MaterialButton materialButton = (MaterialButton) views.ViewFinder.findChildViewById(rootView, id);
            if (materialButton == null) {
                break missingId;
            }

            id = resources.ViewIds.primaryFab;
            FloatingActionButton primaryFab = (FloatingActionButton) views.ViewFinder.findChildViewById(rootView, id);
            if (primaryFab == null) {
                break missingId;
            }

            id = resources.ViewIds.chip;
            Chip chip = (Chip) views.ViewFinder.findChildViewById(rootView, id);
            if (chip == null) {
                break missingId;
            }

            id = resources.ViewIds.panelLayout;
            ConstraintLayout panelLayout = (ConstraintLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (panelLayout == null) {
                break missingId;
            }

            // The root view itself is cast, not found. This cast runs after the first five
            // lookups, so a root that is not a ConstraintLayout fails here with ClassCastException
            // once those five ids have resolved.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The previous step did not touch id, so it still named panelLayout until this
            // assignment. Nothing can break in between, so the reported name stays accurate.
            id = resources.ViewIds.bottomLayout;
            ConstraintLayout bottomLayout = (ConstraintLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = resources.ViewIds.cardView;
            CardView cardView = (CardView) views.ViewFinder.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = resources.ViewIds.shareFab;
            FloatingActionButton shareFab = (FloatingActionButton) views.ViewFinder.findChildViewById(rootView, id);
            if (shareFab == null) {
                break missingId;
            }

            id = resources.ViewIds.callFab;
            FloatingActionButton callFab = (FloatingActionButton) views.ViewFinder.findChildViewById(rootView, id);
            if (callFab == null) {
                break missingId;
            }

            id = resources.ViewIds.mapFab;
            FloatingActionButton mapFab = (FloatingActionButton) views.ViewFinder.findChildViewById(rootView, id);
            if (mapFab == null) {
                break missingId;
            }

            id = resources.ViewIds.chatFab;
            FloatingActionButton chatFab = (FloatingActionButton) views.ViewFinder.findChildViewById(rootView, id);
            if (chatFab == null) {
                break missingId;
            }

            id = resources.ViewIds.progressBar;
            CustomProgressBar progressBar = (CustomProgressBar) views.ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = resources.ViewIds.sosFab;
            FloatingActionButton sosFab = (FloatingActionButton) views.ViewFinder.findChildViewById(rootView, id);
            if (sosFab == null) {
                break missingId;
            }

            id = resources.ViewIds.frameTop;
            FrameLayout frameTop = (FrameLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (frameTop == null) {
                break missingId;
            }

            id = resources.ViewIds.frameBottom;
            FrameLayout frameBottom = (FrameLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (frameBottom == null) {
                break missingId;
            }

            id = resources.ViewIds.divider;
            // No cast: the result is stored as a plain View, so any view class carrying this id is
            // accepted. separatorTop and separatorBottom below work the same way.
            View divider = views.ViewFinder.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = resources.ViewIds.iconImage;
            AppCompatImageView iconImage = (AppCompatImageView) views.ViewFinder.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = resources.ViewIds.avatarImage;
            ShapeableImageView avatarImage = (ShapeableImageView) views.ViewFinder.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = resources.ViewIds.rowOne;
            LinearLayout rowOne = (LinearLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = resources.ViewIds.rowTwo;
            LinearLayout rowTwo = (LinearLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = resources.ViewIds.rowThree;
            LinearLayout rowThree = (LinearLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = resources.ViewIds.rowFour;
            LinearLayout rowFour = (LinearLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (rowFour == null) {
                break missingId;
            }

            id = resources.ViewIds.summaryBlock;
            View summaryBlock = views.ViewFinder.findChildViewById(rootView, id);
            if (summaryBlock == null) {
                break missingId;
            }
            // The included view is checked for null first and only then handed to
            // ProgressBarBinding.bind. That call runs before any later lookup, so whatever it does
            // happens in the middle of this sequence.
            ProgressBarBinding bindSummaryBlock = ProgressBarBinding.bind(summaryBlock);

            id = resources.ViewIds.logoImage;
            LogoImageVIew logoImage = (LogoImageVIew) views.ViewFinder.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = resources.ViewIds.frameOverlay;
            FrameLayout frameOverlay = (FrameLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (frameOverlay == null) {
                break missingId;
            }

            id = resources.ViewIds.loadingBar;
            CustomProgressBar loadingBar = (CustomProgressBar) views.ViewFinder.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            // Barrier and Guideline are ConstraintLayout helpers, yet bind requires them just like
            // visible children, so removing one from the layout makes bind throw with its name.
            id = resources.ViewIds.barrierTop;
            Barrier barrierTop = (Barrier) views.ViewFinder.findChildViewById(rootView, id);
            if (barrierTop == null) {
                break missingId;
            }

            id = resources.ViewIds.barrierBottom;
            Barrier barrierBottom = (Barrier) views.ViewFinder.findChildViewById(rootView, id);
            if (barrierBottom == null) {
                break missingId;
            }

            id = resources.ViewIds.secondaryBar;
            CustomProgressBar secondaryBar = (CustomProgressBar) views.ViewFinder.findChildViewById(rootView, id);
            if (secondaryBar == null) {
                break missingId;
            }

            id = resources.ViewIds.tertiaryBar;
            CustomProgressBar tertiaryBar = (CustomProgressBar) views.ViewFinder.findChildViewById(rootView, id);
            if (tertiaryBar == null) {
                break missingId;
            }

            id = resources.ViewIds.barrierMiddle;
            Barrier barrierMiddle = (Barrier) views.ViewFinder.findChildViewById(rootView, id);
            if (barrierMiddle == null) {
                break missingId;
            }

            id = resources.ViewIds.ratingView;
            RatingView ratingView = (RatingView) views.ViewFinder.findChildViewById(rootView, id);
            if (ratingView == null) {
                break missingId;
            }

            id = resources.ViewIds.barrierEnd;
            Barrier barrierEnd = (Barrier) views.ViewFinder.findChildViewById(rootView, id);
            if (barrierEnd == null) {
                break missingId;
            }

            id = resources.ViewIds.statusIcon;
            AppCompatImageView statusIcon = (AppCompatImageView) views.ViewFinder.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = resources.ViewIds.barrierStart;
            Barrier barrierStart = (Barrier) views.ViewFinder.findChildViewById(rootView, id);
            if (barrierStart == null) {
                break missingId;
            }

            id = resources.ViewIds.guideline;
            Guideline guideline = (Guideline) views.ViewFinder.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            // bind checks only that this container and the scroll view below exist under their ids
            // with the right class, not where in the tree they sit.
            id = resources.ViewIds.coordinatorLayout;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) views.ViewFinder.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = resources.ViewIds.scrollView;
            NestedScrollView scrollView = (NestedScrollView) views.ViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // From here through statusText, each text view is cast to TextView, so any TextView
            // subclass under those ids also passes.
            id = resources.ViewIds.titleText;
            TextView titleText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = resources.ViewIds.subtitleText;
            TextView subtitleText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = resources.ViewIds.priceText;
            TextView priceText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = resources.ViewIds.fareText;
            TextView fareText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (fareText == null) {
                break missingId;
            }

            id = resources.ViewIds.dateText;
            TextView dateText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = resources.ViewIds.footerBlock;
            View footerBlock = views.ViewFinder.findChildViewById(rootView, id);
            if (footerBlock == null) {
                break missingId;
            }
            // Same pattern as summaryBlock: the raw view is null-checked, then only the
            // TextViewBinding wrapping it is kept for the constructor.
            TextViewBinding bindFooterBlock = TextViewBinding.bind(footerBlock);

            id = resources.ViewIds.durationText;
            TextView durationText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = resources.ViewIds.distanceText;
            TextView distanceText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (distanceText == null) {
                break missingId;
            }

            id = resources.ViewIds.driverNameText;
            TextView driverNameText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (driverNameText == null) {
                break missingId;
            }

            id = resources.ViewIds.carText;
            TextView carText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (carText == null) {
                break missingId;
            }

            id = resources.ViewIds.timeText;
            TextView timeText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = resources.ViewIds.statusText;
            TextView statusText = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = resources.ViewIds.separatorTop;
            View separatorTop = views.ViewFinder.findChildViewById(rootView, id);
            if (separatorTop == null) {
                break missingId;
            }

            id = resources.ViewIds.separatorBottom;
            View separatorBottom = views.ViewFinder.findChildViewById(rootView, id);
            if (separatorBottom == null) {
                break missingId;
            }

            id = resources.ViewIds.bottomSheet;
            View bottomSheet = views.ViewFinder.findChildViewById(rootView, id);
            if (bottomSheet == null) {
                break missingId;
            }
            // Last lookup. Reaching it means every earlier id resolved, and its BottomSheetBinding
            // becomes the final constructor argument.
            commonbinding.BottomSheetBinding bindBottomSheet = commonbinding.BottomSheetBinding.bind(bottomSheet);

            // Arguments are positional, and many share a type, such as eleven TextViews and six
            // FloatingActionButtons. Swapping two of the same type still compiles but stores each
            // view in the other's field, so this list must follow the constructor's parameter
            // order.
            return new OrderScreenBinding3((ConstraintLayout) rootView, accentButton, materialButton,
                    primaryFab, chip, panelLayout, contentLayout, bottomLayout, cardView, shareFab,
                    callFab, mapFab, chatFab, progressBar, sosFab, frameTop, frameBottom, divider,
                    iconImage, avatarImage, rowOne, rowTwo, rowThree, rowFour, bindSummaryBlock,
                    logoImage, frameOverlay, loadingBar, barrierTop, barrierBottom, secondaryBar,
                    tertiaryBar, barrierMiddle, ratingView, barrierEnd, statusIcon, barrierStart,
                    guideline, coordinatorLayout, scrollView, titleText, subtitleText, priceText,
                    fareText, dateText, bindFooterBlock, durationText, distanceText, driverNameText,
                    carText, timeText, statusText, separatorTop, separatorBottom, bindBottomSheet);
        }
        // Reached only through a break. id then holds the resource id of the failed lookup, and
        // getResourceName turns it into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown instead of returning null, matching the @NonNull
        // return, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

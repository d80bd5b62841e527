package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.priravik.feature.widget.RecyclerViewLoadingSupport;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to every required view of the R.layout.mainContent layout, all non-null
 * once built. Field names do not follow the view ids, so each field's comment gives the id it is
 * looked up under.
 */
public final class MainContentBinding {
    /**
     * This is the same object as coordinator, because both come from the view passed to bind.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Looked up under R.id.titleText.
     */
    @NonNull
    public final TextView gamma;

    /**
     * Looked up under R.id.headerLayout.
     */
    @NonNull
    public final ConstraintLayout beta;

    /**
     * Looked up under R.id.headerIcon.
     */
    @NonNull
    public final AppCompatImageView zeta;

    /**
     * Looked up under R.id.subtitleText.
     */
    @NonNull
    public final TextView eta;

    /**
     * Looked up under R.id.frameOne.
     */
    @NonNull
    public final FrameLayout delta;

    /**
     * Looked up under R.id.frameTwo.
     */
    @NonNull
    public final FrameLayout epsilon;

    /**
     * Looked up under R.id.frameThree.
     */
    @NonNull
    public final FrameLayout zetaFrame;

    /**
     * Looked up under R.id.frameFour.
     */
    @NonNull
    public final FrameLayout etaFrame;

    /**
     * Looked up under R.id.frameFive.
     */
    @NonNull
    public final FrameLayout thetaFrame;

    /**
     * Looked up under R.id.frameSix.
     */
    @NonNull
    public final FrameLayout iotaFrame;

    /**
     * Looked up under R.id.footerLayout.
     */
    @NonNull
    public final ConstraintLayout gammaLayoutTwo;

    /**
     * Looked up under R.id.footerIcon.
     */
    @NonNull
    public final AppCompatImageView gammaTwo;

    /**
     * Looked up under R.id.footerText.
     */
    @NonNull
    public final TextView deltaText;

    /**
     * Not looked up by id: it is the root view itself, so it is the same object getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout coordinator;

    /**
     * Looked up under R.id.buttonRow.
     */
    @NonNull
    public final LinearLayout deltaRow;

    /**
     * Looked up under R.id.buttonText.
     */
    @NonNull
    public final TextView deltaTwo;

    /**
     * Looked up under R.id.cardLayout.
     */
    @NonNull
    public final ConstraintLayout deltaLayout;

    /**
     * Looked up under R.id.cardIcon.
     */
    @NonNull
    public final AppCompatImageView deltaIcon;

    /**
     * Looked up under R.id.cardTitle.
     */
    @NonNull
    public final TextView deltaTitle;

    /**
     * Looked up under R.id.cardSubtitle.
     */
    @NonNull
    public final TextView deltaSub;

    /**
     * Looked up under R.id.cardArrow.
     */
    @NonNull
    public final AppCompatImageView deltaArrow;

    /**
     * Looked up under R.id.itemLayout.
     */
    @NonNull
    public final ConstraintLayout epsilonLayout;

    /**
     * Looked up under R.id.itemImage.
     */
    @NonNull
    public final ImageView epsilonImage;

    /**
     * Child binding built from the view found under R.id.summaryBlock.
     */
    @NonNull
    public final CardItemBinding zetaBlock;

    /**
     * Child binding built from the view found under R.id.detailBlock.
     */
    @NonNull
    public final PriceCardBinding etaBlock;

    /**
     * Looked up under R.id.tabRow.
     */
    @NonNull
    public final LinearLayout thetaRow;

    /**
     * Child binding built from the view found under R.id.amountBlock.
     */
    @NonNull
    public final ProgressBarBinding iotaBlock;

    /**
     * Looked up under R.id.badgeImage.
     */
    @NonNull
    public final ImageView iotaImage;

    /**
     * Looked up under R.id.badgeText.
     */
    @NonNull
    public final TextView iotaText;

    /**
     * Looked up under R.id.rowLayout.
     */
    @NonNull
    public final ConstraintLayout kappaLayout;

    /**
     * Looked up under R.id.rowIcon.
     */
    @NonNull
    public final AppCompatImageView kappaIcon;

    /**
     * Looked up under R.id.rowTitle.
     */
    @NonNull
    public final TextView kappaTitle;

    /**
     * Looked up under R.id.secondRowLayout.
     */
    @NonNull
    public final ConstraintLayout kappaLayoutTwo;

    /**
     * Looked up under R.id.secondRowIcon.
     */
    @NonNull
    public final AppCompatImageView kappaIconTwo;

    /**
     * Looked up under R.id.secondRowTitle.
     */
    @NonNull
    public final TextView kappaTextTwo;

    /**
     * Looked up under R.id.secondRowSubtitle.
     */
    @NonNull
    public final TextView kappaSub;

    /**
     * Looked up under R.id.thirdRowLayout.
     */
    @NonNull
    public final ConstraintLayout lambdaLayout;

    /**
     * Looked up under R.id.thirdRowIcon.
     */
    @NonNull
    public final AppCompatImageView lambdaImage;

    /**
     * Looked up under R.id.thirdRowTitle.
     */
    @NonNull
    public final TextView lambdaTitle;

    /**
     * Looked up under R.id.fourthRowLayout.
     */
    @NonNull
    public final ConstraintLayout lambdaLayoutTwo;

    /**
     * Looked up under R.id.fourthRowIcon.
     */
    @NonNull
    public final AppCompatImageView lambdaImageTwo;

    /**
     * Looked up under R.id.fourthRowTitle.
     */
    @NonNull
    public final TextView lambdaTextTwo;

    /**
     * Looked up under R.id.loadingView.
     */
    @NonNull
    public final RecyclerViewLoadingSupport mu;

    /**
     * Looked up under R.id.scrollView.
     */
    @NonNull
    public final NestedScrollView nu;

    /**
     * Looked up under R.id.bottomRow.
     */
    @NonNull
    public final LinearLayout xi;

    /**
     * Looked up under R.id.bottomLayout.
     */
    @NonNull
    public final ConstraintLayout omicron;

    /**
     * Looked up under R.id.bottomIcon.
     */
    @NonNull
    public final AppCompatImageView pi;

    /**
     * Looked up under R.id.bottomTitle.
     */
    @NonNull
    public final TextView rho;

    /**
     * Looked up under R.id.footerRow.
     */
    @NonNull
    public final LinearLayout sigma;

    /**
     * Looked up under R.id.footerNote.
     */
    @NonNull
    public final TextView tau;

    /**
     * Only bind calls this, and only after every lookup succeeded, so no argument is null.
     * Arguments come in lookup order, and rootView and contentCoordinator are the same object.
     */
    private MainContentBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView titleText,
            @NonNull ConstraintLayout headerLayout, @NonNull AppCompatImageView headerIcon, @NonNull TextView subtitleText,
            @NonNull FrameLayout frameOne, @NonNull FrameLayout frameTwo, @NonNull FrameLayout frameThree,
            @NonNull FrameLayout frameFour, @NonNull FrameLayout frameFive, @NonNull FrameLayout frameSix,
            @NonNull ConstraintLayout footerLayout, @NonNull AppCompatImageView footerIcon, @NonNull TextView footerText,
            @NonNull CoordinatorLayout contentCoordinator, @NonNull LinearLayout buttonRow, @NonNull TextView buttonText,
            @NonNull ConstraintLayout cardLayout, @NonNull AppCompatImageView cardIcon, @NonNull TextView cardTitle,
            @NonNull TextView cardSubtitle, @NonNull AppCompatImageView cardArrow,
            @NonNull ConstraintLayout itemLayout, @NonNull ImageView itemImage,
            @NonNull CardItemBinding summaryBlock,
            @NonNull PriceCardBinding detailBlock,
            @NonNull LinearLayout tabRow,
            @NonNull ProgressBarBinding amountBlock,
            @NonNull ImageView badgeImage, @NonNull TextView badgeText, @NonNull ConstraintLayout rowLayout,
            @NonNull AppCompatImageView rowIcon, @NonNull TextView rowTitle, @NonNull ConstraintLayout secondRowLayout,
            @NonNull AppCompatImageView secondRowIcon, @NonNull TextView secondRowTitle, @NonNull TextView secondRowSubtitle,
            @NonNull ConstraintLayout thirdRowLayout, @NonNull AppCompatImageView thirdRowIcon, @NonNull TextView thirdRowTitle,
            @NonNull ConstraintLayout fourthRowLayout, @NonNull AppCompatImageView fourthRowIcon,
            @NonNull TextView fourthRowTitle,
            @NonNull RecyclerViewLoadingSupport loadingView, @NonNull NestedScrollView scrollView,
            @NonNull LinearLayout bottomRow, @NonNull ConstraintLayout bottomLayout,
            @NonNull AppCompatImageView bottomIcon, @NonNull TextView bottomTitle, @NonNull LinearLayout footerRow,
            @NonNull TextView footerNote) {
        this.rootView = rootView;
        this.gamma = titleText;
        this.beta = headerLayout;
        this.zeta = headerIcon;
        this.eta = subtitleText;
        this.delta = frameOne;
        this.epsilon = frameTwo;
        this.zetaFrame = frameThree;
        this.etaFrame = frameFour;
        this.thetaFrame = frameFive;
        this.iotaFrame = frameSix;
        this.gammaLayoutTwo = footerLayout;
        this.gammaTwo = footerIcon;
        this.deltaText = footerText;
        this.coordinator = contentCoordinator;
        this.deltaRow = buttonRow;
        this.deltaTwo = buttonText;
        this.deltaLayout = cardLayout;
        this.deltaIcon = cardIcon;
        this.deltaTitle = cardTitle;
        this.deltaSub = cardSubtitle;
        this.deltaArrow = cardArrow;
        this.epsilonLayout = itemLayout;
        this.epsilonImage = itemImage;
        this.zetaBlock = summaryBlock;
        this.etaBlock = detailBlock;
        this.thetaRow = tabRow;
        this.iotaBlock = amountBlock;
        this.iotaImage = badgeImage;
        this.iotaText = badgeText;
        this.kappaLayout = rowLayout;
        this.kappaIcon = rowIcon;
        this.kappaTitle = rowTitle;
        this.kappaLayoutTwo = secondRowLayout;
        this.kappaIconTwo = secondRowIcon;
        this.kappaTextTwo = secondRowTitle;
        this.kappaSub = secondRowSubtitle;
        this.lambdaLayout = thirdRowLayout;
        this.lambdaImage = thirdRowIcon;
        this.lambdaTitle = thirdRowTitle;
        this.lambdaLayoutTwo = fourthRowLayout;
        this.lambdaImageTwo = fourthRowIcon;
        this.lambdaTextTwo = fourthRowTitle;
        this.mu = loadingView;
        this.nu = scrollView;
        this.xi = bottomRow;
        this.omicron = bottomLayout;
        this.pi = bottomIcon;
        this.rho = bottomTitle;
        this.sigma = footerRow;
        this.tau = footerNote;
    }

    /**
     * Returns the view given to bind, which is also held in coordinator.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up every required view under rootView in a fixed order and stops at the first one that
     * is missing. rootView must be a CoordinatorLayout inflated from mainContent. Each found view
     * must have the declared type, or its cast throws ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public static MainContentBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so when a lookup returns null the message names
        // exactly that view. If several views are missing, only the first in this order is
        // reported.
        int id;
        id = R.id.titleText;
        TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (titleText != null) {
            id = R.id.headerLayout;
            ConstraintLayout headerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (headerLayout != null) {
                id = R.id.headerIcon;
                AppCompatImageView headerIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                if (headerIcon != null) {
                    id = R.id.subtitleText;
                    TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = R.id.frameOne;
                        FrameLayout frameOne = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                        if (frameOne != null) {
                            id = R.id.frameTwo;
                            FrameLayout frameTwo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                            if (frameTwo != null) {
                                id = R.id.frameThree;
                                FrameLayout frameThree = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                if (frameThree != null) {
                                    id = R.id.frameFour;
                                    FrameLayout frameFour = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                    if (frameFour != null) {
                                        id = R.id.frameFive;
                                        FrameLayout frameFive = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                        if (frameFive != null) {
                                            id = R.id.frameSix;
                                            FrameLayout frameSix = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                            if (frameSix != null) {
                                                id = R.id.footerLayout;
                                                ConstraintLayout footerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                if (footerLayout != null) {
                                                    id = R.id.footerIcon;
                                                    AppCompatImageView footerIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                    if (footerIcon != null) {
                                                        id = R.id.footerText;
                                                        TextView footerText = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                        if (footerText != null) {
                                                            // This is the root itself, not a child lookup. The
                                                            // cast runs only once all earlier views were found,
                                                            // so a missing earlier view is still reported as
                                                            // missing before a wrong root type can fail here.
                                                            CoordinatorLayout contentCoordinator = (CoordinatorLayout) rootView;
                                                            id = R.id.buttonRow;
                                                            LinearLayout buttonRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                            if (buttonRow != null) {
                                                                id = R.id.buttonText;
                                                                TextView buttonText = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                if (buttonText != null) {
                                                                    id = R.id.cardLayout;
                                                                    ConstraintLayout cardLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                    if (cardLayout != null) {
                                                                        id = R.id.cardIcon;
                                                                        AppCompatImageView cardIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                        if (cardIcon != null) {
                                                                            id = R.id.cardTitle;
                                                                            TextView cardTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                            if (cardTitle != null) {
                                                                                id = R.id.cardSubtitle;
                                                                                TextView cardSubtitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                if (cardSubtitle != null) {
                                                                                    id = R.id.cardArrow;
                                                                                    AppCompatImageView cardArrow = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                    if (cardArrow != null) {
                                                                                        id = R.id.itemLayout;
                                                                                        ConstraintLayout itemLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                        if (itemLayout != null) {
                                                                                            id = R.id.itemImage;
                                                                                            ImageView itemImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                            if (itemImage != null) {
                                                                                                id = R.id.summaryBlock;
                                                                                                // The included layout is fetched as a plain View, so
                                                                                                // its own root type does not matter here. Its child
                                                                                                // binding then binds its own views before the next
                                                                                                // id of this layout is tried.
                                                                                                View summaryBlockView = ViewFinder.findChildViewById(rootView, id);
                                                                                                if (summaryBlockView != null) {
                                                                                                // This runs before detailBlock and every later id is
                                                                                                // checked, so any exception raised inside it takes
                                                                                                // precedence over a later missing view.
                                                                                                CardItemBinding summaryBlock = CardItemBinding.bind(summaryBlockView);
                                                                                                id = R.id.detailBlock;
                                                                                                View detailBlockView = ViewFinder.findChildViewById(rootView, id);
                                                                                                if (detailBlockView != null) {
                                                                                                PriceCardBinding detailBlock = PriceCardBinding.bind(detailBlockView);
                                                                                                id = R.id.tabRow;
                                                                                                LinearLayout tabRow = (LinearLayout) ViewFinder.findChildViewById(rootView,
                                                                                                        id);
                                                                                                if (tabRow != null) {
                                                                                                id = R.id.amountBlock;
                                                                                                View amountBlockView = ViewFinder.findChildViewById(rootView, id);
                                                                                                if (amountBlockView != null) {
                                                                                                ProgressBarBinding amountBlock = ProgressBarBinding.bind(amountBlockView);
                                                                                                id = R.id.badgeImage;
                                                                                                ImageView badgeImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (badgeImage != null) {
                                                                                                id = R.id.badgeText;
                                                                                                TextView badgeText = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (badgeText != null) {
                                                                                                id = R.id.rowLayout;
                                                                                                ConstraintLayout rowLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (rowLayout != null) {
                                                                                                id = R.id.rowIcon;
                                                                                                AppCompatImageView rowIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (rowIcon != null) {
                                                                                                id = R.id.rowTitle;
                                                                                                TextView rowTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (rowTitle != null) {
                                                                                                id = R.id.secondRowLayout;
                                                                                                ConstraintLayout secondRowLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (secondRowLayout != null) {
                                                                                                id = R.id.secondRowIcon;
                                                                                                AppCompatImageView secondRowIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (secondRowIcon != null) {
                                                                                                id = R.id.secondRowTitle;
                                                                                                TextView secondRowTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (secondRowTitle != null) {
                                                                                                id = R.id.secondRowSubtitle;
                                                                                                TextView secondRowSubtitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (secondRowSubtitle != null) {
                                                                                                id = R.id.thirdRowLayout;
                                                                                                ConstraintLayout thirdRowLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (thirdRowLayout != null) {
                                                                                                id = R.id.thirdRowIcon;
                                                                                                AppCompatImageView thirdRowIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (thirdRowIcon != null) {
                                                                                                id = R.id.thirdRowTitle;
                                                                                                TextView thirdRowTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (thirdRowTitle != null) {
                                                                                                id = R.id.fourthRowLayout;
                                                                                                ConstraintLayout fourthRowLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fourthRowLayout != null) {
                                                                                                id = R.id.fourthRowIcon;
                                                                                                AppCompatImageView fourthRowIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fourthRowIcon != null) {
                                                                                                id = R.id.fourthRowTitle;
                                                                                                TextView fourthRowTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fourthRowTitle != null) {
                                                                                                id = R.id.loadingView;
                                                                                                RecyclerViewLoadingSupport loadingView = (RecyclerViewLoadingSupport) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (loadingView != null) {
                                                                                                id = R.id.scrollView;
                                                                                                NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (scrollView != null) {
                                                                                                id = R.id.bottomRow;
                                                                                                LinearLayout bottomRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (bottomRow != null) {
                                                                                                id = R.id.bottomLayout;
                                                                                                ConstraintLayout bottomLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (bottomLayout != null) {
                                                                                                id = R.id.bottomIcon;
                                                                                                AppCompatImageView bottomIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (bottomIcon != null) {
                                                                                                id = R.id.bottomTitle;
                                                                                                TextView bottomTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (bottomTitle != null) {
                                                                                                id = R.id.footerRow;
                                                                                                LinearLayout footerRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (footerRow != null) {
                                                                                                id = R.id.footerNote;
                                                                                                TextView footerNote = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (footerNote != null) {
                                                                                                // Reached only when every lookup succeeded. rootView
                                                                                                // is passed twice, once as the root and once as
                                                                                                // contentCoordinator.
                                                                                                return new MainContentBinding(
                                                                                                        (CoordinatorLayout) rootView, titleText,
                                                                                                        headerLayout,
                                                                                                        headerIcon, subtitleText, frameOne, frameTwo,
                                                                                                        frameThree, frameFour, frameFive, frameSix,
                                                                                                        footerLayout, footerIcon, footerText,
                                                                                                        contentCoordinator,
                                                                                                        buttonRow, buttonText, cardLayout, cardIcon,
                                                                                                        cardTitle, cardSubtitle, cardArrow, itemLayout,
                                                                                                        itemImage, summaryBlock,
                                                                                                        detailBlock, tabRow, amountBlock, badgeImage,
                                                                                                        badgeText,
                                                                                                        rowLayout, rowIcon, rowTitle, secondRowLayout,
                                                                                                        secondRowIcon, secondRowTitle, secondRowSubtitle, thirdRowLayout,
                                                                                                        thirdRowIcon, thirdRowTitle, fourthRowLayout,
                                                                                                        fourthRowIcon, fourthRowTitle, loadingView,
                                                                                                        scrollView, bottomRow,
                                                                                                        bottomLayout, bottomIcon, bottomTitle,
                                                                                                        footerRow, footerNote);
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null, and id is the id of that lookup.
        // getResourceName throws Resources.NotFoundException for an id it cannot resolve.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers need no throws clause. The message carries the
        // resource name of the first missing view.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    /**
     * Inflates mainContent, attaches it to levis only when minClass is true, and binds it. levis
     * must be non-null when minClass is true, since addView is called on it.
     */
    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup levis, boolean minClass) {
        // Passing levis as parent with attachToRoot false lets LayoutInflater build the root's
        // layout params from levis without adding it. The root's layout attributes are therefore
        // kept whether or not it is attached afterwards.
        View rootView = inflater.inflate(R.layout.mainContent, levis, false);
        if (minClass) {
            // The view is added before bind runs, so if bind throws, it stays attached to levis.
            levis.addView(rootView);
        }
        return MainContentBinding.bind(rootView);
    }

}

/*
 * Builds a binding for the inflated LayoutIds.mainContent tree by looking up forty-nine children
 * by id, one after another. Each lookup is nested inside the null check of the one before it.
 * Three of the found views are wrapped in sub-bindings as soon as each is found. If all lookups
 * succeed, the private constructor copies every reference into a final field. The first null
 * result instead falls out of the whole nesting to a single throw, which names the id still held
 * in the shared id variable. inflate creates the tree, optionally adds it to a parent, and then
 * calls bind.
 */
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

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * Holds typed references to every required view of the LayoutIds.mainContent layout, all non-null
 * once built. Each field's comment gives the id it is looked up under; the six frames are the menu
 * entries' badge containers.
 */
public final class MainContentBinding {
    /**
     * This is the View given to bind, cast to CoordinatorLayout. coordinator refers to the same
     * object, so the root is reachable both through getRoot and through that field.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Holds the view found under ViewIds.titleText. This is the first id checked, so a tree
     * without it fails before any other lookup runs.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Holds the view found under ViewIds.headerLayout. The lookup result is cast to
     * ConstraintLayout, so a view of another class under that id ends bind with ClassCastException
     * rather than the missing-view NullPointerException.
     */
    @NonNull
    public final ConstraintLayout headerLayout;

    /**
     * Holds the view found under ViewIds.headerIcon, cast to AppCompatImageView. That is narrower
     * than the plain ImageView cast used for itemImage and badgeImage, so the view under this id
     * must be an AppCompatImageView or a subclass of it.
     */
    @NonNull
    public final AppCompatImageView headerIcon;

    /**
     * Holds the view found under ViewIds.subtitleText. It is the fourth lookup and the last one
     * before the six frames.
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * Holds the FrameLayout found under ViewIds.frameOne, copied from the constructor's frameOne
     * parameter. The field name and the id it comes from therefore differ, and only the position
     * of the constructor argument links them.
     */
    @NonNull
    public final FrameLayout badgeContainerAddCard;

    /**
     * Holds the FrameLayout found under ViewIds.frameTwo, passed in as the constructor's frameTwo.
     */
    @NonNull
    public final FrameLayout badgeContainerCalsavo;

    /**
     * Holds the FrameLayout found under ViewIds.frameThree. For example, the third FrameLayout
     * argument in bind's constructor call lands here.
     */
    @NonNull
    public final FrameLayout badgeContainerFeedback;

    /**
     * Holds the FrameLayout found under ViewIds.frameFour.
     */
    @NonNull
    public final FrameLayout badgeContainerNoncash;

    /**
     * Holds the FrameLayout found under ViewIds.frameFive.
     */
    @NonNull
    public final FrameLayout badgeContainerNotifications;

    /**
     * Holds the FrameLayout found under ViewIds.frameSix, the tenth lookup overall. All six frames
     * share one type, so the compiler cannot catch two of them being swapped in the constructor
     * call.
     */
    @NonNull
    public final FrameLayout badgeContainerPromocode;

    /**
     * Holds the view found under ViewIds.footerLayout, which is checked right after the sixth
     * frame.
     */
    @NonNull
    public final ConstraintLayout footerLayout;

    /**
     * Holds the view found under ViewIds.footerIcon, cast to AppCompatImageView.
     */
    @NonNull
    public final AppCompatImageView footerIcon;

    /**
     * Holds the view found under ViewIds.footerText, the thirteenth lookup. The root is cast for
     * coordinator only after this view is found.
     */
    @NonNull
    public final TextView footerText;

    /**
     * This field is not looked up by id. bind casts the root itself and passes it both here and as
     * rootView, so coordinator and getRoot() always return the same object.
     */
    @NonNull
    public final CoordinatorLayout coordinator;

    /**
     * Holds the view found under ViewIds.buttonRow, the first lookup after the root cast.
     */
    @NonNull
    public final LinearLayout buttonRow;

    /**
     * Holds the view found under ViewIds.buttonText.
     */
    @NonNull
    public final TextView buttonText;

    /**
     * Holds the view found under ViewIds.cardLayout. It opens a run of five card lookups: layout,
     * icon, title, subtitle and arrow, in that order.
     */
    @NonNull
    public final ConstraintLayout cardLayout;

    /**
     * Holds the view found under ViewIds.cardIcon, cast to AppCompatImageView.
     */
    @NonNull
    public final AppCompatImageView cardIcon;

    /**
     * Holds the view found under ViewIds.cardTitle. It sits next to cardSubtitle in the
     * constructor, and both are TextView, so swapping them would compile.
     */
    @NonNull
    public final TextView cardTitle;

    /**
     * Holds the view found under ViewIds.cardSubtitle.
     */
    @NonNull
    public final TextView cardSubtitle;

    /**
     * Holds the view found under ViewIds.cardArrow, cast to AppCompatImageView. It is the last of
     * the five card lookups.
     */
    @NonNull
    public final AppCompatImageView cardArrow;

    /**
     * Holds the view found under ViewIds.itemLayout.
     */
    @NonNull
    public final ConstraintLayout itemLayout;

    /**
     * Holds the view found under ViewIds.itemImage. The plain ImageView cast accepts any ImageView
     * subclass.
     */
    @NonNull
    public final ImageView itemImage;

    /**
     * This sub-binding is created by CardItemBinding.bind from the view found under
     * ViewIds.summaryBlock. The found view itself is kept in no field of this class.
     */
    @NonNull
    public final CardItemBinding summaryBlock;

    /**
     * This sub-binding is created by PriceCardBinding.bind from the view found under
     * ViewIds.detailBlock.
     */
    @NonNull
    public final PriceCardBinding detailBlock;

    /**
     * Holds the view found under ViewIds.tabRow, cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout tabRow;

    /**
     * This sub-binding is created by ProgressBarBinding.bind from the view found under
     * ViewIds.amountBlock. It is the last of the three sub-bindings.
     */
    @NonNull
    public final ProgressBarBinding amountBlock;

    /**
     * Holds the view found under ViewIds.badgeImage, cast to plain ImageView.
     */
    @NonNull
    public final ImageView badgeImage;

    /**
     * Holds the view found under ViewIds.badgeText.
     */
    @NonNull
    public final TextView badgeText;

    /**
     * Holds the view found under ViewIds.rowLayout. It begins four row groups, each with a layout,
     * an icon and a title, checked one group after another.
     */
    @NonNull
    public final ConstraintLayout rowLayout;

    /**
     * Holds the view found under ViewIds.rowIcon.
     */
    @NonNull
    public final AppCompatImageView rowIcon;

    /**
     * Holds the view found under ViewIds.rowTitle.
     */
    @NonNull
    public final TextView rowTitle;

    /**
     * Holds the view found under ViewIds.secondRowLayout. The second group is the only one of the
     * four with a subtitle, so it takes four lookups instead of three.
     */
    @NonNull
    public final ConstraintLayout secondRowLayout;

    /**
     * Holds the view found under ViewIds.secondRowIcon.
     */
    @NonNull
    public final AppCompatImageView secondRowIcon;

    /**
     * Holds the view found under ViewIds.secondRowTitle. It is followed in the constructor by
     * secondRowSubtitle, another TextView.
     */
    @NonNull
    public final TextView secondRowTitle;

    /**
     * Holds the view found under ViewIds.secondRowSubtitle.
     */
    @NonNull
    public final TextView secondRowSubtitle;

    /**
     * Holds the view found under ViewIds.thirdRowLayout.
     */
    @NonNull
    public final ConstraintLayout thirdRowLayout;

    /**
     * Holds the view found under ViewIds.thirdRowIcon.
     */
    @NonNull
    public final AppCompatImageView thirdRowIcon;

    /**
     * Holds the view found under ViewIds.thirdRowTitle.
     */
    @NonNull
    public final TextView thirdRowTitle;

    /**
     * Holds the view found under ViewIds.fourthRowLayout, which starts the last of the four row
     * groups.
     */
    @NonNull
    public final ConstraintLayout fourthRowLayout;

    /**
     * Holds the view found under ViewIds.fourthRowIcon.
     */
    @NonNull
    public final AppCompatImageView fourthRowIcon;

    /**
     * Holds the view found under ViewIds.fourthRowTitle.
     */
    @NonNull
    public final TextView fourthRowTitle;

    /**
     * Holds the view found under ViewIds.loadingView, cast to RecyclerViewLoadingSupport. A view
     * of any other class under that id ends bind with ClassCastException.
     */
    @NonNull
    public final RecyclerViewLoadingSupport loadingView;

    /**
     * Holds the view found under ViewIds.scrollView, cast to NestedScrollView.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Holds the view found under ViewIds.bottomRow. It begins the bottom group, followed by
     * bottomLayout, bottomIcon and bottomTitle.
     */
    @NonNull
    public final LinearLayout bottomRow;

    /**
     * Holds the view found under ViewIds.bottomLayout.
     */
    @NonNull
    public final ConstraintLayout bottomLayout;

    /**
     * Holds the view found under ViewIds.bottomIcon.
     */
    @NonNull
    public final AppCompatImageView bottomIcon;

    /**
     * Holds the view found under ViewIds.bottomTitle.
     */
    @NonNull
    public final TextView bottomTitle;

    /**
     * Holds the view found under ViewIds.footerRow.
     */
    @NonNull
    public final LinearLayout footerRow;

    /**
     * Holds the view found under ViewIds.footerNote. This is the forty-ninth and last id checked,
     * and only after it is found does bind call the constructor.
     */
    @NonNull
    public final TextView footerNote;

    /**
     * Takes the root, then the found views and sub-bindings in the same order bind looks them up,
     * with contentCoordinator inserted after footerText. Many neighbouring parameters share a
     * type, so an argument moved in bind's call would compile and silently bind the wrong view.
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
        // Every assignment here just stores a reference. Nothing is checked or copied, because
        // bind has already rejected any null before calling the constructor.
        this.rootView = rootView;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.headerIcon = headerIcon;
        this.subtitleText = subtitleText;
        // The six frames are mapped by position, from frameOne into badgeContainerAddCard through
        // frameSix into badgeContainerPromocode. For example, frameThree ends up in
        // badgeContainerFeedback.
        this.badgeContainerAddCard = frameOne;
        this.badgeContainerCalsavo = frameTwo;
        this.badgeContainerFeedback = frameThree;
        this.badgeContainerNoncash = frameFour;
        this.badgeContainerNotifications = frameFive;
        this.badgeContainerPromocode = frameSix;
        this.footerLayout = footerLayout;
        this.footerIcon = footerIcon;
        this.footerText = footerText;
        // contentCoordinator is the root again, so this field and rootView refer to the same
        // object.
        this.coordinator = contentCoordinator;
        this.buttonRow = buttonRow;
        this.buttonText = buttonText;
        this.cardLayout = cardLayout;
        this.cardIcon = cardIcon;
        this.cardTitle = cardTitle;
        this.cardSubtitle = cardSubtitle;
        this.cardArrow = cardArrow;
        this.itemLayout = itemLayout;
        this.itemImage = itemImage;
        // The three sub-bindings are stored here. The views they were built from are not.
        this.summaryBlock = summaryBlock;
        this.detailBlock = detailBlock;
        this.tabRow = tabRow;
        this.amountBlock = amountBlock;
        this.badgeImage = badgeImage;
        this.badgeText = badgeText;
        this.rowLayout = rowLayout;
        this.rowIcon = rowIcon;
        this.rowTitle = rowTitle;
        this.secondRowLayout = secondRowLayout;
        this.secondRowIcon = secondRowIcon;
        this.secondRowTitle = secondRowTitle;
        this.secondRowSubtitle = secondRowSubtitle;
        this.thirdRowLayout = thirdRowLayout;
        this.thirdRowIcon = thirdRowIcon;
        this.thirdRowTitle = thirdRowTitle;
        this.fourthRowLayout = fourthRowLayout;
        this.fourthRowIcon = fourthRowIcon;
        this.fourthRowTitle = fourthRowTitle;
        this.loadingView = loadingView;
        this.scrollView = scrollView;
        this.bottomRow = bottomRow;
        this.bottomLayout = bottomLayout;
        this.bottomIcon = bottomIcon;
        this.bottomTitle = bottomTitle;
        this.footerRow = footerRow;
        this.footerNote = footerNote;
    }

    /**
     * Returns the stored root, which is the same object as coordinator and as the View that bind
     * received.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a fully populated binding, or throws NullPointerException naming the first id, in
     * lookup order, whose lookup returned null. For example, if frameThree and cardTitle are both
     * absent, the chain stops at frameThree, the seventh lookup. Only frameThree's name appears in
     * the message, and cardTitle is never looked up.
     */
    @NonNull
    public static MainContentBinding bind(@NonNull View rootView) {
        // id is declared without a value. The read at the throw still compiles because the first
        // assignment below runs on every path.
        int id;
        // Each lookup assigns id before searching, so whichever check fails, id still names that
        // lookup when control falls to the throw.
        id = ViewIds.titleText;
        TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.headerLayout;
            ConstraintLayout headerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (headerLayout != null) {
                id = ViewIds.headerIcon;
                AppCompatImageView headerIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                if (headerIcon != null) {
                    id = ViewIds.subtitleText;
                    TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        // The six frames are checked from frameOne to frameSix. Reordering these
                        // lookups changes which id is reported when several frames are missing,
                        // but not which field each frame lands in, since that depends only on the
                        // constructor call.
                        id = ViewIds.frameOne;
                        FrameLayout frameOne = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                        if (frameOne != null) {
                            id = ViewIds.frameTwo;
                            FrameLayout frameTwo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                            if (frameTwo != null) {
                                id = ViewIds.frameThree;
                                FrameLayout frameThree = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                if (frameThree != null) {
                                    id = ViewIds.frameFour;
                                    FrameLayout frameFour = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                    if (frameFour != null) {
                                        id = ViewIds.frameFive;
                                        FrameLayout frameFive = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                        if (frameFive != null) {
                                            id = ViewIds.frameSix;
                                            FrameLayout frameSix = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                            if (frameSix != null) {
                                                id = ViewIds.footerLayout;
                                                ConstraintLayout footerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                if (footerLayout != null) {
                                                    id = ViewIds.footerIcon;
                                                    AppCompatImageView footerIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                    if (footerIcon != null) {
                                                        id = ViewIds.footerText;
                                                        TextView footerText = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                        if (footerText != null) {
                                                            // The root is cast here, in the middle of the chain.
                                                            // A root that is not a CoordinatorLayout passes the
                                                            // first thirteen lookups, then fails with
                                                            // ClassCastException before buttonRow or any later
                                                            // id is checked.
                                                            CoordinatorLayout contentCoordinator = (CoordinatorLayout) rootView;
                                                            id = ViewIds.buttonRow;
                                                            LinearLayout buttonRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                            if (buttonRow != null) {
                                                                id = ViewIds.buttonText;
                                                                TextView buttonText = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                if (buttonText != null) {
                                                                    id = ViewIds.cardLayout;
                                                                    ConstraintLayout cardLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                    if (cardLayout != null) {
                                                                        id = ViewIds.cardIcon;
                                                                        AppCompatImageView cardIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                        if (cardIcon != null) {
                                                                            id = ViewIds.cardTitle;
                                                                            TextView cardTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                            if (cardTitle != null) {
                                                                                id = ViewIds.cardSubtitle;
                                                                                TextView cardSubtitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                if (cardSubtitle != null) {
                                                                                    id = ViewIds.cardArrow;
                                                                                    AppCompatImageView cardArrow = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                    if (cardArrow != null) {
                                                                                        id = ViewIds.itemLayout;
                                                                                        ConstraintLayout itemLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                        if (itemLayout != null) {
                                                                                            id = ViewIds.itemImage;
                                                                                            ImageView itemImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                            if (itemImage != null) {
                                                                                                id = ViewIds.summaryBlock;
                                                                                                // This view is fetched as a plain View because it is
                                                                                                // used only as input to a sub-binding, not stored.
                                                                                                View summaryBlockView = ViewFinder.findChildViewById(rootView, id);
                                                                                                if (summaryBlockView != null) {
                                                                                                // The summary sub-binding is built immediately, so
                                                                                                // CardItemBinding.bind runs before detailBlock and
                                                                                                // every later id is checked.
                                                                                                CardItemBinding summaryBlock = CardItemBinding.bind(summaryBlockView);
                                                                                                id = ViewIds.detailBlock;
                                                                                                View detailBlockView = ViewFinder.findChildViewById(rootView, id);
                                                                                                if (detailBlockView != null) {
                                                                                                // PriceCardBinding.bind likewise runs as soon as its
                                                                                                // view is found, before tabRow is looked up.
                                                                                                PriceCardBinding detailBlock = PriceCardBinding.bind(detailBlockView);
                                                                                                id = ViewIds.tabRow;
                                                                                                LinearLayout tabRow = (LinearLayout) ViewFinder.findChildViewById(rootView,
                                                                                                        id);
                                                                                                if (tabRow != null) {
                                                                                                id = ViewIds.amountBlock;
                                                                                                View amountBlockView = ViewFinder.findChildViewById(rootView, id);
                                                                                                if (amountBlockView != null) {
                                                                                                // ProgressBarBinding.bind runs before badgeImage and
                                                                                                // the remaining ids are checked.
                                                                                                ProgressBarBinding amountBlock = ProgressBarBinding.bind(amountBlockView);
                                                                                                id = ViewIds.badgeImage;
                                                                                                // This lookup uses a plain ImageView cast, unlike
                                                                                                // the AppCompatImageView casts used for the icons.
                                                                                                ImageView badgeImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (badgeImage != null) {
                                                                                                id = ViewIds.badgeText;
                                                                                                TextView badgeText = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (badgeText != null) {
                                                                                                id = ViewIds.rowLayout;
                                                                                                ConstraintLayout rowLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (rowLayout != null) {
                                                                                                id = ViewIds.rowIcon;
                                                                                                AppCompatImageView rowIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (rowIcon != null) {
                                                                                                id = ViewIds.rowTitle;
                                                                                                TextView rowTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (rowTitle != null) {
                                                                                                id = ViewIds.secondRowLayout;
                                                                                                ConstraintLayout secondRowLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (secondRowLayout != null) {
                                                                                                id = ViewIds.secondRowIcon;
                                                                                                AppCompatImageView secondRowIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (secondRowIcon != null) {
                                                                                                id = ViewIds.secondRowTitle;
                                                                                                TextView secondRowTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (secondRowTitle != null) {
                                                                                                // This is the extra subtitle lookup that only the
                                                                                                // second row group has.
                                                                                                id = ViewIds.secondRowSubtitle;
                                                                                                TextView secondRowSubtitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (secondRowSubtitle != null) {
                                                                                                id = ViewIds.thirdRowLayout;
                                                                                                ConstraintLayout thirdRowLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (thirdRowLayout != null) {
                                                                                                id = ViewIds.thirdRowIcon;
                                                                                                AppCompatImageView thirdRowIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (thirdRowIcon != null) {
                                                                                                id = ViewIds.thirdRowTitle;
                                                                                                TextView thirdRowTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (thirdRowTitle != null) {
                                                                                                id = ViewIds.fourthRowLayout;
                                                                                                ConstraintLayout fourthRowLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fourthRowLayout != null) {
                                                                                                id = ViewIds.fourthRowIcon;
                                                                                                AppCompatImageView fourthRowIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fourthRowIcon != null) {
                                                                                                id = ViewIds.fourthRowTitle;
                                                                                                TextView fourthRowTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fourthRowTitle != null) {
                                                                                                id = ViewIds.loadingView;
                                                                                                // The cast makes the view under ViewIds.loadingView
                                                                                                // part of bind's requirements. A view of another
                                                                                                // class there ends bind with ClassCastException.
                                                                                                RecyclerViewLoadingSupport loadingView = (RecyclerViewLoadingSupport) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (loadingView != null) {
                                                                                                id = ViewIds.scrollView;
                                                                                                NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (scrollView != null) {
                                                                                                id = ViewIds.bottomRow;
                                                                                                LinearLayout bottomRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (bottomRow != null) {
                                                                                                id = ViewIds.bottomLayout;
                                                                                                ConstraintLayout bottomLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (bottomLayout != null) {
                                                                                                id = ViewIds.bottomIcon;
                                                                                                AppCompatImageView bottomIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (bottomIcon != null) {
                                                                                                id = ViewIds.bottomTitle;
                                                                                                TextView bottomTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (bottomTitle != null) {
                                                                                                id = ViewIds.footerRow;
                                                                                                LinearLayout footerRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (footerRow != null) {
                                                                                                id = ViewIds.footerNote;
                                                                                                // This is the forty-ninth lookup. Its success is the
                                                                                                // only path to the constructor call below.
                                                                                                TextView footerNote = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (footerNote != null) {
                                                                                                // The arguments must follow the constructor's
                                                                                                // parameter order. The root appears twice, first as
                                                                                                // rootView and again as contentCoordinator after
                                                                                                // footerText.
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
        // This line is reached only when some lookup returned null. getResourceName turns the
        // failing id into its package:type/entry name for the message, and it throws
        // Resources.NotFoundException instead if the id has no resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup levis, boolean minClass) {
        // levis is passed as the parent with attachToRoot false, so the inflater builds layout
        // params suited to levis without adding the view to it.
        View rootView = inflater.inflate(LayoutIds.mainContent, levis, false);
        // When minClass is true the root is added to levis, which must then be non-null or addView
        // fails with NullPointerException.
        if (minClass) {
            levis.addView(rootView);
        }
        // bind runs after the optional addView. A missing child therefore throws while the root is
        // already attached to levis.
        return MainContentBinding.bind(rootView);
    }

}

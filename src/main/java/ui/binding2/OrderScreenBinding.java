/*
 * Turns the order screen layout into one object that holds typed references to its views. inflate
 * builds the view tree from LayoutIds.orderScreen, may add it to a parent, and hands the root to
 * bind. bind casts that root to ConstraintLayout, looks up each child by its ViewIds constant
 * through ViewFinder, wraps each included sub-layout in its own binding class, and passes
 * everything to the private constructor. No view is optional: the first lookup that returns null
 * ends binding with a NullPointerException naming that resource. The finished object only stores
 * references, so all later work goes through its public fields and getRoot.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.LoadingFloatingActionButton;
import com.priravik.feature.widget.LogoImageVIew;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.feature.franchise_banner.FranchiseBannerView;

import views.ViewFinder;
import res.LayoutIds;
import res.ViewIds;

/**
 * Instances come only from bind, because the constructor is private. So any OrderScreenBinding a
 * caller holds refers to a tree in which every id looked up in bind was present and of the cast
 * type. The class and all of its fields are final, so the references never change after
 * construction, while the views they point to stay as mutable as any view.
 */
public final class OrderScreenBinding {
    /**
     * The outermost view of the bound tree, read through getRoot. It is kept private even though
     * the same object is also published as contentLayout, since bind passes the root for both
     * constructor parameters.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull public final ConstraintLayout contentLayout;
    /**
     * A Barrier is a ConstraintLayout helper that draws nothing and sits at the outermost edge of
     * the views it references, moving as they resize or change visibility. Keeping it as a field
     * lets code change its referenced ids or its direction after binding.
     */
    @NonNull public final Barrier topBarrier;
    /**
     * A RecyclerView shows nothing until it has an adapter and a layout manager, and bind assigns
     * neither. The layout manager may come from the layout XML, but the adapter has to be set in
     * code on this field.
     */
    @NonNull public final RecyclerView routeList;
    @NonNull public final TextView titleText;
    @NonNull public final Barrier bottomBarrier;
    /**
     * TextAccentButton is a custom widget class, so the layout must declare that class or a
     * subclass at ViewIds.primaryButton. A stock button under that id would be found but would
     * fail the cast in bind. The same holds for secondaryButton.
     */
    @NonNull public final TextAccentButton primaryButton;
    @NonNull public final TextAccentButton secondaryButton;
    @NonNull public final FloatingActionButton actionFab;
    @NonNull public final AppCompatImageView iconImage;
    @NonNull public final TextView subtitleText;
    /**
     * Not a view but the binding of an included layout. bind finds the include's root by
     * ViewIds.statusInclude and hands it to OtpCodeBinding.bind, so the views inside the include
     * are reached through this object's own fields.
     */
    @NonNull public final OtpCodeBinding statusInclude;
    @NonNull public final FrameLayout frameTop;
    @NonNull public final CardView cardPanel;
    @NonNull public final FloatingActionButton fabSecondary;
    @NonNull public final AppCompatImageView closeIcon;
    @NonNull public final LinearLayout actionRow;
    @NonNull public final ImageView arrowImage;
    @NonNull public final TextView textPrimary;
    @NonNull public final TextView textSecondary;
    @NonNull public final FrameLayout frameBody;
    @NonNull public final AppCompatImageView iconBadge;
    @NonNull public final TextView textLabelOne;
    @NonNull public final TextView textLabelTwo;
    @NonNull public final ShapeableImageView shapeAvatar;
    @NonNull public final FrameLayout frameAvatar;
    @NonNull public final AppCompatImageView avatarIcon;
    @NonNull public final TextView textAvatarName;
    /**
     * Held as the custom LoadingFloatingActionButton type rather than the stock
     * FloatingActionButton used by the neighbouring fab fields. The lookup in bind casts to that
     * custom type, so the XML has to keep that class here unless this field's type changes too.
     */
    @NonNull public final LoadingFloatingActionButton loadingFab;
    @NonNull public final FrameLayout frameLoading;
    /**
     * First of six CustomProgressBar fields: this one, progressSecondary, progressRoute,
     * progressTrip, progressWait and progressTertiary. Each is looked up and cast on its own. The
     * framework ProgressBar in progressLoading is declared with a different type from them.
     */
    @NonNull public final CustomProgressBar progressMain;
    @NonNull public final TextView textProgress;
    @NonNull public final FloatingActionButton fabRefresh;
    @NonNull public final TextView textHint;
    @NonNull public final FloatingActionButton fabMenu;
    @NonNull public final CustomProgressBar progressSecondary;
    @NonNull public final TextView textCounter;
    @NonNull public final TextView textDetail;
    @NonNull public final FloatingActionButton fabShare;
    @NonNull public final FrameLayout frameOverlay;
    @NonNull public final FloatingActionButton fabCall;
    @NonNull public final TextView textFooter;
    @NonNull public final FloatingActionButton fabMap;
    @NonNull public final CustomProgressBar progressRoute;
    @NonNull public final TextView textRoute;
    @NonNull public final FloatingActionButton fabNavigate;
    @NonNull public final CustomProgressBar progressTrip;
    @NonNull public final TextView textTrip;
    @NonNull public final FloatingActionButton fabEdit;
    @NonNull public final TextView textNote;
    @NonNull public final FloatingActionButton fabLock;
    @NonNull public final CustomProgressBar progressWait;
    @NonNull public final FloatingActionButton fabAdd;
    @NonNull public final MaterialButton buttonPrimaryMain;
    @NonNull public final FrameLayout frameBanner;
    /**
     * Held by its concrete FranchiseBannerView class, so that class's own methods can be called on
     * this field without another cast. Its container frameBanner is bound separately, and both are
     * required.
     */
    @NonNull public final FranchiseBannerView franchiseBanner;
    /**
     * Dividers are typed as plain View and bound without a cast, so any widget class under that id
     * is accepted and only its absence fails bind. The same applies to dividerMiddle,
     * dividerBottom and dividerRowA.
     */
    @NonNull public final View dividerTop;
    /**
     * Binding of another included layout, created by IconRowBinding.bind from the view found at
     * ViewIds.footerInclude.
     */
    @NonNull public final IconRowBinding footerInclude;
    @NonNull public final ImageView imageLogo;
    /**
     * A ConstraintLayout found by its own id, ViewIds.layoutHeader, rather than the root passed
     * into bind. Constraint changes made on it therefore apply among its own children.
     */
    @NonNull public final ConstraintLayout layoutHeader;
    @NonNull public final View dividerMiddle;
    /**
     * A Group is a ConstraintLayout helper that applies its visibility and elevation to every view
     * it references. One setVisibility call here therefore shows or hides all of its members
     * together. The members are listed in the layout, not in this class.
     */
    @NonNull public final Group groupOptions;
    @NonNull public final MaterialTextView textTitleMaterial;
    @NonNull public final View dividerBottom;
    /**
     * Built by ProgressBarBinding.bind from the include root at ViewIds.toolbarInclude. The views
     * inside that include are reached through this object.
     */
    @NonNull public final ProgressBarBinding toolbarInclude;
    /**
     * LogoImageVIew is used with the exact spelling of its class. The cast in bind requires that
     * class, or a subclass, at ViewIds.logoView.
     */
    @NonNull public final LogoImageVIew logoView;
    @NonNull public final FrameLayout frameTertiary;
    @NonNull public final CustomProgressBar progressTertiary;
    @NonNull public final Barrier barrierLeft;
    @NonNull public final Barrier barrierRight;
    @NonNull public final LinearLayout rowLinearA;
    @NonNull public final TextView textRowA;
    @NonNull public final View dividerRowA;
    @NonNull public final TextView textRowB;
    /**
     * A second RecyclerView, bound separately from routeList. It likewise gets no adapter from
     * bind.
     */
    @NonNull public final RecyclerView recyclerSecondary;
    @NonNull public final MaterialButton buttonSecondary;
    @NonNull public final LinearLayout rowLinearB;
    @NonNull public final LinearLayout rowLinearC;
    @NonNull public final AppCompatImageView iconRowC;
    @NonNull public final TextView textRowC;
    @NonNull public final LinearLayout rowLinearD;
    @NonNull public final TextView textRowD;
    @NonNull public final Barrier barrierTwo;
    @NonNull public final LinearLayout rowLinearE;
    @NonNull public final MaterialButton buttonTertiary;
    /**
     * Material Components chips. bind only finds them, so their checked state and any listeners
     * start out as the layout defines them.
     */
    @NonNull public final Chip chipFirst;
    @NonNull public final Chip chipSecond;
    @NonNull public final Barrier barrierThree;
    @NonNull public final Barrier barrierFour;
    @NonNull public final Barrier barrierFive;
    @NonNull public final AppCompatImageView iconSmall;
    @NonNull public final Barrier barrierSix;
    /**
     * A Guideline is an invisible ConstraintLayout anchor placed at a fixed offset or percentage.
     * Holding it lets code move that anchor, and with it every view constrained to it, through
     * Guideline's setters.
     */
    @NonNull public final Guideline guidelineMain;
    /**
     * A CoordinatorLayout nested inside the constraint root. Behaviors attached through
     * CoordinatorLayout.LayoutParams apply only to its direct children.
     */
    @NonNull public final CoordinatorLayout coordinatorLayout;
    /**
     * A NestedScrollView accepts only one direct child, so any further scrolling content has to
     * sit inside that child.
     */
    @NonNull public final NestedScrollView scrollContainer;
    @NonNull public final TextView textHeaderOne;
    @NonNull public final TextView textHeaderTwo;
    @NonNull public final TextViewBinding headerInclude;
    @NonNull public final TextView textFieldOne;
    @NonNull public final TextView textFieldTwo;
    @NonNull public final TextView textFieldThree;
    @NonNull public final Group groupExtra;
    /**
     * Typed as the framework ProgressBar, not CustomProgressBar, so any ProgressBar subclass in
     * the layout satisfies its cast.
     */
    @NonNull public final ProgressBar progressLoading;
    /**
     * BottomSheetBinding is a class nested in FabBlocks. This binding is built from the include
     * root at ViewIds.sheetInclude, which is the last lookup bind performs.
     */
    @NonNull public final FabBlocks.BottomSheetBinding sheetInclude;

    /**
     * Only stores its arguments. It does no lookups and no null checks, so it relies entirely on
     * bind having checked every value. Parameter order must match the argument list in bind one
     * for one. Many neighbouring parameters share a type, such as runs of TextView or
     * FloatingActionButton, so swapping two of them still compiles but puts the wrong view in a
     * field.
     */
    private OrderScreenBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout,
            @NonNull Barrier topBarrier,
            @NonNull RecyclerView routeList,
            @NonNull TextView titleText,
            @NonNull Barrier bottomBarrier,
            @NonNull TextAccentButton primaryButton,
            @NonNull TextAccentButton secondaryButton,
            @NonNull FloatingActionButton actionFab,
            @NonNull AppCompatImageView iconImage,
            @NonNull TextView subtitleText,
            @NonNull OtpCodeBinding statusInclude,
            @NonNull FrameLayout frameTop,
            @NonNull CardView cardPanel,
            @NonNull FloatingActionButton fabSecondary,
            @NonNull AppCompatImageView closeIcon,
            @NonNull LinearLayout actionRow,
            @NonNull ImageView arrowImage,
            @NonNull TextView textPrimary,
            @NonNull TextView textSecondary,
            @NonNull FrameLayout frameBody,
            @NonNull AppCompatImageView iconBadge,
            @NonNull TextView textLabelOne,
            @NonNull TextView textLabelTwo,
            @NonNull ShapeableImageView shapeAvatar,
            @NonNull FrameLayout frameAvatar,
            @NonNull AppCompatImageView avatarIcon,
            @NonNull TextView textAvatarName,
            @NonNull LoadingFloatingActionButton loadingFab,
            @NonNull FrameLayout frameLoading,
            @NonNull CustomProgressBar progressMain,
            @NonNull TextView textProgress,
            @NonNull FloatingActionButton fabRefresh,
            @NonNull TextView textHint,
            @NonNull FloatingActionButton fabMenu,
            @NonNull CustomProgressBar progressSecondary,
            @NonNull TextView textCounter,
            @NonNull TextView textDetail,
            @NonNull FloatingActionButton fabShare,
            @NonNull FrameLayout frameOverlay,
            @NonNull FloatingActionButton fabCall,
            @NonNull TextView textFooter,
            @NonNull FloatingActionButton fabMap,
            @NonNull CustomProgressBar progressRoute,
            @NonNull TextView textRoute,
            @NonNull FloatingActionButton fabNavigate,
            @NonNull CustomProgressBar progressTrip,
            @NonNull TextView textTrip,
            @NonNull FloatingActionButton fabEdit,
            @NonNull TextView textNote,
            @NonNull FloatingActionButton fabLock,
            @NonNull CustomProgressBar progressWait,
            @NonNull FloatingActionButton fabAdd,
            @NonNull MaterialButton buttonPrimaryMain,
            @NonNull FrameLayout frameBanner,
            @NonNull FranchiseBannerView franchiseBanner,
            @NonNull View dividerTop,
            @NonNull IconRowBinding footerInclude,
            @NonNull ImageView imageLogo,
            @NonNull ConstraintLayout layoutHeader,
            @NonNull View dividerMiddle,
            @NonNull Group groupOptions,
            @NonNull MaterialTextView textTitleMaterial,
            @NonNull View dividerBottom,
            @NonNull ProgressBarBinding toolbarInclude,
            @NonNull LogoImageVIew logoView,
            @NonNull FrameLayout frameTertiary,
            @NonNull CustomProgressBar progressTertiary,
            @NonNull Barrier barrierLeft,
            @NonNull Barrier barrierRight,
            @NonNull LinearLayout rowLinearA,
            @NonNull TextView textRowA,
            @NonNull View dividerRowA,
            @NonNull TextView textRowB,
            @NonNull RecyclerView recyclerSecondary,
            @NonNull MaterialButton buttonSecondary,
            @NonNull LinearLayout rowLinearB,
            @NonNull LinearLayout rowLinearC,
            @NonNull AppCompatImageView iconRowC,
            @NonNull TextView textRowC,
            @NonNull LinearLayout rowLinearD,
            @NonNull TextView textRowD,
            @NonNull Barrier barrierTwo,
            @NonNull LinearLayout rowLinearE,
            @NonNull MaterialButton buttonTertiary,
            @NonNull Chip chipFirst,
            @NonNull Chip chipSecond,
            @NonNull Barrier barrierThree,
            @NonNull Barrier barrierFour,
            @NonNull Barrier barrierFive,
            @NonNull AppCompatImageView iconSmall,
            @NonNull Barrier barrierSix,
            @NonNull Guideline guidelineMain,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull NestedScrollView scrollContainer,
            @NonNull TextView textHeaderOne,
            @NonNull TextView textHeaderTwo,
            @NonNull TextViewBinding headerInclude,
            @NonNull TextView textFieldOne,
            @NonNull TextView textFieldTwo,
            @NonNull TextView textFieldThree,
            @NonNull Group groupExtra,
            @NonNull ProgressBar progressLoading,
            @NonNull FabBlocks.BottomSheetBinding sheetInclude) {
        // The parameter is named rootView but is stored in rootLayout. bind passes that same
        // object as the next parameter too, so after these two lines rootLayout and contentLayout
        // are identical.
        this.rootLayout = rootView;
        this.contentLayout = contentLayout;
        this.topBarrier = topBarrier;
        this.routeList = routeList;
        this.titleText = titleText;
        this.bottomBarrier = bottomBarrier;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.actionFab = actionFab;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        // A child binding that bind has already built is stored as it is; it is not rebuilt or
        // checked again here.
        this.statusInclude = statusInclude;
        this.frameTop = frameTop;
        this.cardPanel = cardPanel;
        this.fabSecondary = fabSecondary;
        this.closeIcon = closeIcon;
        this.actionRow = actionRow;
        this.arrowImage = arrowImage;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.frameBody = frameBody;
        this.iconBadge = iconBadge;
        this.textLabelOne = textLabelOne;
        this.textLabelTwo = textLabelTwo;
        this.shapeAvatar = shapeAvatar;
        this.frameAvatar = frameAvatar;
        this.avatarIcon = avatarIcon;
        this.textAvatarName = textAvatarName;
        this.loadingFab = loadingFab;
        this.frameLoading = frameLoading;
        this.progressMain = progressMain;
        this.textProgress = textProgress;
        this.fabRefresh = fabRefresh;
        this.textHint = textHint;
        this.fabMenu = fabMenu;
        this.progressSecondary = progressSecondary;
        this.textCounter = textCounter;
        this.textDetail = textDetail;
        this.fabShare = fabShare;
        this.frameOverlay = frameOverlay;
        this.fabCall = fabCall;
        this.textFooter = textFooter;
        this.fabMap = fabMap;
        this.progressRoute = progressRoute;
        this.textRoute = textRoute;
        this.fabNavigate = fabNavigate;
        this.progressTrip = progressTrip;
        this.textTrip = textTrip;
        this.fabEdit = fabEdit;
        this.textNote = textNote;
        this.fabLock = fabLock;
        this.progressWait = progressWait;
        this.fabAdd = fabAdd;
        this.buttonPrimaryMain = buttonPrimaryMain;
        this.frameBanner = frameBanner;
        this.franchiseBanner = franchiseBanner;
        this.dividerTop = dividerTop;
        this.footerInclude = footerInclude;
        this.imageLogo = imageLogo;
        this.layoutHeader = layoutHeader;
        this.dividerMiddle = dividerMiddle;
        this.groupOptions = groupOptions;
        this.textTitleMaterial = textTitleMaterial;
        this.dividerBottom = dividerBottom;
        this.toolbarInclude = toolbarInclude;
        this.logoView = logoView;
        this.frameTertiary = frameTertiary;
        this.progressTertiary = progressTertiary;
        this.barrierLeft = barrierLeft;
        this.barrierRight = barrierRight;
        this.rowLinearA = rowLinearA;
        this.textRowA = textRowA;
        this.dividerRowA = dividerRowA;
        this.textRowB = textRowB;
        this.recyclerSecondary = recyclerSecondary;
        this.buttonSecondary = buttonSecondary;
        this.rowLinearB = rowLinearB;
        this.rowLinearC = rowLinearC;
        this.iconRowC = iconRowC;
        this.textRowC = textRowC;
        this.rowLinearD = rowLinearD;
        this.textRowD = textRowD;
        this.barrierTwo = barrierTwo;
        this.rowLinearE = rowLinearE;
        this.buttonTertiary = buttonTertiary;
        this.chipFirst = chipFirst;
        this.chipSecond = chipSecond;
        this.barrierThree = barrierThree;
        this.barrierFour = barrierFour;
        this.barrierFive = barrierFive;
        this.iconSmall = iconSmall;
        this.barrierSix = barrierSix;
        this.guidelineMain = guidelineMain;
        this.coordinatorLayout = coordinatorLayout;
        this.scrollContainer = scrollContainer;
        this.textHeaderOne = textHeaderOne;
        this.textHeaderTwo = textHeaderTwo;
        this.headerInclude = headerInclude;
        this.textFieldOne = textFieldOne;
        this.textFieldTwo = textFieldTwo;
        this.textFieldThree = textFieldThree;
        this.groupExtra = groupExtra;
        this.progressLoading = progressLoading;
        // Each final field is assigned exactly once, in declaration order. Adding a view therefore
        // takes five matching edits: a field, a constructor parameter, an assignment here, a
        // lookup step in bind and an argument in the constructor call at its end.
        this.sheetInclude = sheetInclude;
    }

    /**
     * Returns the view that was passed to bind, the same instance on every call. When the object
     * came from inflate, this is the root inflated from LayoutIds.orderScreen.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static OrderScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with attaching off, the one combination in which a null parent is
        // allowed. With no parent the inflater cannot build layout params, so layout_* attributes
        // on the root element are not applied, and a parent gives the view default params when it
        // is added later.
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only if attachToParent is false, because the true branch calls
     * parent.addView without a check, and a null parent throws there. Whatever the flags, the
     * returned object binds the inflated layout's own root, never parent.
     */
    @NonNull
    public static OrderScreenBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is passed as false even when attaching. Passing parent still lets the
        // inflater turn the root's layout_* attributes into params of parent's type, while the
        // returned view stays the layout's own root. With true, LayoutInflater.inflate would
        // return parent instead, and the ConstraintLayout cast in bind would then be applied to
        // parent rather than to this layout.
        View view = inflater.inflate(LayoutIds.orderScreen, parent, false);
        // When this is false the caller attaches the view later. It comes back detached, carrying
        // params built from parent if a parent was given.
        if (attachToParent) {
            // addView with only a child appends it after parent's existing children and keeps the
            // params set during inflation.
            parent.addView(view);
        }
        // bind runs after addView, so if a required view is missing, the NullPointerException is
        // thrown when the inflated view has already been added to parent.
        return bind(view);
    }

    /**
     * Works on any view already inflated from this layout, not only on ones that come from
     * inflate. The view must be that layout's root, since the first step casts it. Lookups run
     * once each, in a fixed top-to-bottom order, and the object is built only after all of them
     * succeed. Each call creates a new binding.
     */
    @NonNull
    public static OrderScreenBinding bind(@NonNull View view) {
        // A root of any class other than ConstraintLayout, or a subclass of it, throws
        // ClassCastException here, before any child lookup runs.
        ConstraintLayout rootLayout = (ConstraintLayout) view;
        // A single int is reused for every lookup and is overwritten just before each one. The
        // message built after a failed check therefore always names the id of the step that
        // failed.
        int id;

        id = ViewIds.topBarrier;
        // The cast happens before the null check. A view that exists under this id but has an
        // unrelated class throws ClassCastException on this line. An absent view gives null, which
        // passes the cast and is caught by the check below.
        Barrier topBarrier = (Barrier) ViewFinder.findView(view, id);
        if (topBarrier == null) {
            // getResourceName turns the numeric id into its full name of package, type and entry,
            // so the message names the view as it appears in the resources. This call runs only on
            // the failure path. If the id were not a known resource, getResourceName would throw
            // Resources.NotFoundException instead of this exception being thrown.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.routeList;
        RecyclerView routeList = (RecyclerView) ViewFinder.findView(view, id);
        if (routeList == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.titleText;
        TextView titleText = (TextView) ViewFinder.findView(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.bottomBarrier;
        Barrier bottomBarrier = (Barrier) ViewFinder.findView(view, id);
        if (bottomBarrier == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.primaryButton;
        // Casting to the custom TextAccentButton succeeds only if the layout declares that class
        // or a subclass under this id.
        TextAccentButton primaryButton = (TextAccentButton) ViewFinder.findView(view, id);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.secondaryButton;
        TextAccentButton secondaryButton = (TextAccentButton) ViewFinder.findView(view, id);
        if (secondaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.actionFab;
        FloatingActionButton actionFab = (FloatingActionButton) ViewFinder.findView(view, id);
        if (actionFab == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.iconImage;
        AppCompatImageView iconImage = (AppCompatImageView) ViewFinder.findView(view, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.subtitleText;
        TextView subtitleText = (TextView) ViewFinder.findView(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.statusInclude;
        // The include root is taken as a plain View with no cast, since its class belongs to the
        // included layout. It reaches OtpCodeBinding.bind only after the null check below has
        // passed.
        View statusView = ViewFinder.findView(view, id);
        if (statusView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Any exception thrown by the child bind is not caught here. It propagates out of this
        // bind, and no OrderScreenBinding is built.
        OtpCodeBinding statusInclude = OtpCodeBinding.bind(statusView);

        id = ViewIds.frameTop;
        FrameLayout frameTop = (FrameLayout) ViewFinder.findView(view, id);
        if (frameTop == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.cardPanel;
        CardView cardPanel = (CardView) ViewFinder.findView(view, id);
        if (cardPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabSecondary;
        FloatingActionButton fabSecondary = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabSecondary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.closeIcon;
        AppCompatImageView closeIcon = (AppCompatImageView) ViewFinder.findView(view, id);
        if (closeIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.actionRow;
        LinearLayout actionRow = (LinearLayout) ViewFinder.findView(view, id);
        if (actionRow == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.arrowImage;
        ImageView arrowImage = (ImageView) ViewFinder.findView(view, id);
        if (arrowImage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textPrimary;
        TextView textPrimary = (TextView) ViewFinder.findView(view, id);
        if (textPrimary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textSecondary;
        TextView textSecondary = (TextView) ViewFinder.findView(view, id);
        if (textSecondary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.frameBody;
        FrameLayout frameBody = (FrameLayout) ViewFinder.findView(view, id);
        if (frameBody == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.iconBadge;
        AppCompatImageView iconBadge = (AppCompatImageView) ViewFinder.findView(view, id);
        if (iconBadge == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textLabelOne;
        TextView textLabelOne = (TextView) ViewFinder.findView(view, id);
        if (textLabelOne == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textLabelTwo;
        TextView textLabelTwo = (TextView) ViewFinder.findView(view, id);
        if (textLabelTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.shapeAvatar;
        ShapeableImageView shapeAvatar = (ShapeableImageView) ViewFinder.findView(view, id);
        if (shapeAvatar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.frameAvatar;
        FrameLayout frameAvatar = (FrameLayout) ViewFinder.findView(view, id);
        if (frameAvatar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.avatarIcon;
        AppCompatImageView avatarIcon = (AppCompatImageView) ViewFinder.findView(view, id);
        if (avatarIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textAvatarName;
        TextView textAvatarName = (TextView) ViewFinder.findView(view, id);
        if (textAvatarName == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.loadingFab;
        LoadingFloatingActionButton loadingFab = (LoadingFloatingActionButton) ViewFinder.findView(view, id);
        if (loadingFab == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.frameLoading;
        FrameLayout frameLoading = (FrameLayout) ViewFinder.findView(view, id);
        if (frameLoading == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.progressMain;
        // This cast, and the five later CustomProgressBar casts, require that custom class or a
        // subclass in the layout under the matching id.
        CustomProgressBar progressMain = (CustomProgressBar) ViewFinder.findView(view, id);
        if (progressMain == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textProgress;
        TextView textProgress = (TextView) ViewFinder.findView(view, id);
        if (textProgress == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabRefresh;
        FloatingActionButton fabRefresh = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabRefresh == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textHint;
        TextView textHint = (TextView) ViewFinder.findView(view, id);
        if (textHint == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabMenu;
        FloatingActionButton fabMenu = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabMenu == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.progressSecondary;
        CustomProgressBar progressSecondary = (CustomProgressBar) ViewFinder.findView(view, id);
        if (progressSecondary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textCounter;
        TextView textCounter = (TextView) ViewFinder.findView(view, id);
        if (textCounter == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textDetail;
        TextView textDetail = (TextView) ViewFinder.findView(view, id);
        if (textDetail == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabShare;
        FloatingActionButton fabShare = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabShare == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.frameOverlay;
        FrameLayout frameOverlay = (FrameLayout) ViewFinder.findView(view, id);
        if (frameOverlay == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabCall;
        FloatingActionButton fabCall = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabCall == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textFooter;
        TextView textFooter = (TextView) ViewFinder.findView(view, id);
        if (textFooter == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabMap;
        FloatingActionButton fabMap = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabMap == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.progressRoute;
        CustomProgressBar progressRoute = (CustomProgressBar) ViewFinder.findView(view, id);
        if (progressRoute == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textRoute;
        TextView textRoute = (TextView) ViewFinder.findView(view, id);
        if (textRoute == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabNavigate;
        FloatingActionButton fabNavigate = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabNavigate == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.progressTrip;
        CustomProgressBar progressTrip = (CustomProgressBar) ViewFinder.findView(view, id);
        if (progressTrip == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textTrip;
        TextView textTrip = (TextView) ViewFinder.findView(view, id);
        if (textTrip == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabEdit;
        FloatingActionButton fabEdit = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabEdit == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textNote;
        TextView textNote = (TextView) ViewFinder.findView(view, id);
        if (textNote == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabLock;
        FloatingActionButton fabLock = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabLock == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.progressWait;
        CustomProgressBar progressWait = (CustomProgressBar) ViewFinder.findView(view, id);
        if (progressWait == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.fabAdd;
        FloatingActionButton fabAdd = (FloatingActionButton) ViewFinder.findView(view, id);
        if (fabAdd == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.buttonPrimaryMain;
        MaterialButton buttonPrimaryMain = (MaterialButton) ViewFinder.findView(view, id);
        if (buttonPrimaryMain == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.frameBanner;
        FrameLayout frameBanner = (FrameLayout) ViewFinder.findView(view, id);
        if (frameBanner == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.franchiseBanner;
        // Both frameBanner above and this FranchiseBannerView must be present. Finding the frame
        // does not stand in for finding the banner, or the other way round.
        FranchiseBannerView franchiseBanner = (FranchiseBannerView) ViewFinder.findView(view, id);
        if (franchiseBanner == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.dividerTop;
        // Plain View targets such as this divider are not cast. Any view under the id passes, so
        // only its absence stops bind.
        View dividerTop = ViewFinder.findView(view, id);
        if (dividerTop == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.footerInclude;
        // Named with a 1 suffix because the name footerInclude is taken by the binding built from
        // this view below.
        View footerInclude1 = ViewFinder.findView(view, id);
        if (footerInclude1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // IconRowBinding.bind receives the include root. Its result, not the raw view, is what
        // goes into the constructor call.
        IconRowBinding footerInclude = IconRowBinding.bind(footerInclude1);

        id = ViewIds.imageLogo;
        ImageView imageLogo = (ImageView) ViewFinder.findView(view, id);
        if (imageLogo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.layoutHeader;
        ConstraintLayout layoutHeader = (ConstraintLayout) ViewFinder.findView(view, id);
        if (layoutHeader == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.dividerMiddle;
        View dividerMiddle = ViewFinder.findView(view, id);
        if (dividerMiddle == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.groupOptions;
        // The cast requires a ConstraintLayout Group under this id. Another helper type there,
        // such as a Barrier, fails the cast even though both are invisible helpers.
        Group groupOptions = (Group) ViewFinder.findView(view, id);
        if (groupOptions == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textTitleMaterial;
        // MaterialTextView is a TextView subclass, but this cast needs a MaterialTextView at the
        // id. A plain TextView there throws ClassCastException, even though many other steps
        // accept any TextView.
        MaterialTextView textTitleMaterial = (MaterialTextView) ViewFinder.findView(view, id);
        if (textTitleMaterial == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.dividerBottom;
        View dividerBottom = ViewFinder.findView(view, id);
        if (dividerBottom == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.toolbarInclude;
        View toolbarInclude1 = ViewFinder.findView(view, id);
        if (toolbarInclude1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Same include pattern as above: the raw view is checked for presence only, and its
        // internal views are handled by ProgressBarBinding.bind.
        ProgressBarBinding toolbarInclude = ProgressBarBinding.bind(toolbarInclude1);

        id = ViewIds.logoView;
        LogoImageVIew logoView = (LogoImageVIew) ViewFinder.findView(view, id);
        if (logoView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.frameTertiary;
        FrameLayout frameTertiary = (FrameLayout) ViewFinder.findView(view, id);
        if (frameTertiary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.progressTertiary;
        CustomProgressBar progressTertiary = (CustomProgressBar) ViewFinder.findView(view, id);
        if (progressTertiary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.barrierLeft;
        // This Barrier and barrierRight are looked up independently, so either one missing stops
        // bind on its own.
        Barrier barrierLeft = (Barrier) ViewFinder.findView(view, id);
        if (barrierLeft == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.barrierRight;
        Barrier barrierRight = (Barrier) ViewFinder.findView(view, id);
        if (barrierRight == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.rowLinearA;
        LinearLayout rowLinearA = (LinearLayout) ViewFinder.findView(view, id);
        if (rowLinearA == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textRowA;
        TextView textRowA = (TextView) ViewFinder.findView(view, id);
        if (textRowA == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.dividerRowA;
        View dividerRowA = ViewFinder.findView(view, id);
        if (dividerRowA == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textRowB;
        TextView textRowB = (TextView) ViewFinder.findView(view, id);
        if (textRowB == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.recyclerSecondary;
        // Found separately from routeList. A layout that keeps only one of the two RecyclerViews
        // fails here or at the earlier step.
        RecyclerView recyclerSecondary = (RecyclerView) ViewFinder.findView(view, id);
        if (recyclerSecondary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.buttonSecondary;
        MaterialButton buttonSecondary = (MaterialButton) ViewFinder.findView(view, id);
        if (buttonSecondary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.rowLinearB;
        LinearLayout rowLinearB = (LinearLayout) ViewFinder.findView(view, id);
        if (rowLinearB == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.rowLinearC;
        LinearLayout rowLinearC = (LinearLayout) ViewFinder.findView(view, id);
        if (rowLinearC == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.iconRowC;
        AppCompatImageView iconRowC = (AppCompatImageView) ViewFinder.findView(view, id);
        if (iconRowC == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textRowC;
        TextView textRowC = (TextView) ViewFinder.findView(view, id);
        if (textRowC == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.rowLinearD;
        LinearLayout rowLinearD = (LinearLayout) ViewFinder.findView(view, id);
        if (rowLinearD == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textRowD;
        TextView textRowD = (TextView) ViewFinder.findView(view, id);
        if (textRowD == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.barrierTwo;
        Barrier barrierTwo = (Barrier) ViewFinder.findView(view, id);
        if (barrierTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.rowLinearE;
        LinearLayout rowLinearE = (LinearLayout) ViewFinder.findView(view, id);
        if (rowLinearE == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.buttonTertiary;
        MaterialButton buttonTertiary = (MaterialButton) ViewFinder.findView(view, id);
        if (buttonTertiary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.chipFirst;
        // Both chips are required. If chipSecond is missing, bind fails even though chipFirst was
        // already found, because nothing found so far is kept once an exception is thrown.
        Chip chipFirst = (Chip) ViewFinder.findView(view, id);
        if (chipFirst == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.chipSecond;
        Chip chipSecond = (Chip) ViewFinder.findView(view, id);
        if (chipSecond == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.barrierThree;
        Barrier barrierThree = (Barrier) ViewFinder.findView(view, id);
        if (barrierThree == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.barrierFour;
        Barrier barrierFour = (Barrier) ViewFinder.findView(view, id);
        if (barrierFour == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.barrierFive;
        Barrier barrierFive = (Barrier) ViewFinder.findView(view, id);
        if (barrierFive == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.iconSmall;
        AppCompatImageView iconSmall = (AppCompatImageView) ViewFinder.findView(view, id);
        if (iconSmall == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.barrierSix;
        Barrier barrierSix = (Barrier) ViewFinder.findView(view, id);
        if (barrierSix == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.guidelineMain;
        // Cast to Guideline. Any other view class under this id fails, even though a guideline is
        // never drawn.
        Guideline guidelineMain = (Guideline) ViewFinder.findView(view, id);
        if (guidelineMain == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.coordinatorLayout;
        // The CoordinatorLayout is found by id beneath the root rather than being the root, so the
        // root cast above and this cast check different views.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewFinder.findView(view, id);
        if (coordinatorLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.scrollContainer;
        NestedScrollView scrollContainer = (NestedScrollView) ViewFinder.findView(view, id);
        if (scrollContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textHeaderOne;
        TextView textHeaderOne = (TextView) ViewFinder.findView(view, id);
        if (textHeaderOne == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textHeaderTwo;
        TextView textHeaderTwo = (TextView) ViewFinder.findView(view, id);
        if (textHeaderTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.headerInclude;
        View headerInclude1 = ViewFinder.findView(view, id);
        if (headerInclude1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // TextViewBinding wraps the include at ViewIds.headerInclude. Like the other include
        // steps, this one checks only that the include's root exists before delegating.
        TextViewBinding headerInclude = TextViewBinding.bind(headerInclude1);

        id = ViewIds.textFieldOne;
        TextView textFieldOne = (TextView) ViewFinder.findView(view, id);
        if (textFieldOne == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textFieldTwo;
        TextView textFieldTwo = (TextView) ViewFinder.findView(view, id);
        if (textFieldTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.textFieldThree;
        TextView textFieldThree = (TextView) ViewFinder.findView(view, id);
        if (textFieldThree == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.groupExtra;
        Group groupExtra = (Group) ViewFinder.findView(view, id);
        if (groupExtra == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.progressLoading;
        // Cast to the framework ProgressBar, unlike the CustomProgressBar steps, so any
        // ProgressBar subclass satisfies it.
        ProgressBar progressLoading = (ProgressBar) ViewFinder.findView(view, id);
        if (progressLoading == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.sheetInclude;
        View sheetInclude1 = ViewFinder.findView(view, id);
        if (sheetInclude1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Last lookup. Once it returns, every required view has been found and checked, and the
        // constructor call below receives no null argument.
        FabBlocks.BottomSheetBinding sheetInclude = FabBlocks.BottomSheetBinding.bind(sheetInclude1);

        // rootLayout is passed twice: first for the private root behind getRoot, then for the
        // public contentLayout. The remaining arguments follow the constructor's parameter order
        // one for one. The compiler checks only their types, so two adjacent arguments of the same
        // type that are swapped would bind the wrong views without any error.
        return new OrderScreenBinding(
                rootLayout,
                rootLayout,
                topBarrier,
                routeList,
                titleText,
                bottomBarrier,
                primaryButton,
                secondaryButton,
                actionFab,
                iconImage,
                subtitleText,
                statusInclude,
                frameTop,
                cardPanel,
                fabSecondary,
                closeIcon,
                actionRow,
                arrowImage,
                textPrimary,
                textSecondary,
                frameBody,
                iconBadge,
                textLabelOne,
                textLabelTwo,
                shapeAvatar,
                frameAvatar,
                avatarIcon,
                textAvatarName,
                loadingFab,
                frameLoading,
                progressMain,
                textProgress,
                fabRefresh,
                textHint,
                fabMenu,
                progressSecondary,
                textCounter,
                textDetail,
                fabShare,
                frameOverlay,
                fabCall,
                textFooter,
                fabMap,
                progressRoute,
                textRoute,
                fabNavigate,
                progressTrip,
                textTrip,
                fabEdit,
                textNote,
                fabLock,
                progressWait,
                fabAdd,
                buttonPrimaryMain,
                frameBanner,
                franchiseBanner,
                dividerTop,
                footerInclude,
                imageLogo,
                layoutHeader,
                dividerMiddle,
                groupOptions,
                textTitleMaterial,
                dividerBottom,
                toolbarInclude,
                logoView,
                frameTertiary,
                progressTertiary,
                barrierLeft,
                barrierRight,
                rowLinearA,
                textRowA,
                dividerRowA,
                textRowB,
                recyclerSecondary,
                buttonSecondary,
                rowLinearB,
                rowLinearC,
                iconRowC,
                textRowC,
                rowLinearD,
                textRowD,
                barrierTwo,
                rowLinearE,
                buttonTertiary,
                chipFirst,
                chipSecond,
                barrierThree,
                barrierFour,
                barrierFive,
                iconSmall,
                barrierSix,
                guidelineMain,
                coordinatorLayout,
                scrollContainer,
                textHeaderOne,
                textHeaderTwo,
                headerInclude,
                textFieldOne,
                textFieldTwo,
                textFieldThree,
                groupExtra,
                progressLoading,
                sheetInclude
        );
    }
}

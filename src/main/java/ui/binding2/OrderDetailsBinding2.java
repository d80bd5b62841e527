/*
 * Holds typed references to the required views of the order-details layout: action buttons with
 * their images, price and joint-trip buttons, route points, two lists, several frames,
 * ConstraintLayout helpers and two nested shimmer bindings. inflate creates the tree from
 * LayoutIds.orderDetails2 and passes its root to bind. bind resolves each child by id in a fixed
 * order and casts it; for the two included layouts it builds a ShimmerBinding from the included
 * root. The first id that resolves to null ends the lookup and is reported in a
 * NullPointerException, so a binding either has every field filled or is not created at all.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.OrderActionButtonView;
import com.priravik.feature.widget.PriceTextAccentButton;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.SearchJointTripsButton;
import com.priravik.priravik.feature.franchise_banner.FranchiseBannerView;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * Created only through bind. The view fields are public and final so callers read them directly,
 * while root is private and read through getRoot.
 */
public final class OrderDetailsBinding2 {
    @NonNull
    private final ConstraintLayout root;

    /**
     * The five numbered action buttons, bWarning and bTime all share the OrderActionButtonView
     * type. A view placed under the wrong one of their ids would still pass its cast, so only the
     * id decides which field it lands in.
     */
    @NonNull
    public final OrderActionButtonView firstActionButton;

    @NonNull
    public final ShapeableImageView firstImage;

    @NonNull
    public final PriceTextAccentButton priceButton;

    @NonNull
    public final OrderActionButtonView secondActionButton;

    @NonNull
    public final ShapeableImageView secondImage;

    @NonNull
    public final SearchJointTripsButton jointTripsButton;

    @NonNull
    public final OrderActionButtonView thirdActionButton;

    @NonNull
    public final ShapeableImageView thirdImage;

    @NonNull
    public final OrderActionButtonView fourthActionButton;

    @NonNull
    public final OrderActionButtonView fifthActionButton;

    /**
     * Barrier and Group are ConstraintLayout helpers that draw nothing themselves. They are still
     * required here, and a layout without them fails bind.
     */
    @NonNull
    public final Barrier firstBarrier;

    @NonNull
    public final Barrier secondBarrier;

    /**
     * Found by its own id like the other children. Unlike container in MapControlsBinding, it is
     * not taken from the root view.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout frameThree;

    @NonNull
    public final FrameLayout frameFour;

    @NonNull
    public final FranchiseBannerView franchiseBanner;

    @NonNull
    public final Group group;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final CardView card;

    @NonNull
    public final RoutePointView routeStart;

    @NonNull
    public final RoutePointView routeEnd;

    @NonNull
    public final RecyclerView listOne;

    @NonNull
    public final RecyclerView listTwo;

    /**
     * A nested binding built from the included layout's root view. The views inside the include
     * are reached through this object's fields, not through this class.
     */
    @NonNull
    public final ShimmerBinding includedOne;

    /**
     * A second, independent ShimmerBinding, bound to the subtree under ViewIds.includedTwo rather
     * than includedOne's.
     */
    @NonNull
    public final ShimmerBinding includedTwo;

    @NonNull
    public final MaterialTextView titleText;

    /**
     * Typed as a plain View, so bind applies no cast and any view class under this id is accepted.
     */
    @NonNull
    public final View footerDivider;

    @NonNull
    public final FrameLayout flCategoriesContainer;

    @NonNull
    public final FrameLayout flQuickAddresses;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final OrderActionButtonView bWarning;

    @NonNull
    public final OrderActionButtonView bTime;

    /**
     * Arguments arrive in the same order as the lookups in bind; only references are stored.
     */
    private OrderDetailsBinding2(@NonNull ConstraintLayout rootView, @NonNull OrderActionButtonView firstActionButton, @NonNull ShapeableImageView firstImage, @NonNull PriceTextAccentButton priceButton, @NonNull OrderActionButtonView secondActionButton, @NonNull ShapeableImageView secondImage, @NonNull SearchJointTripsButton jointTripsButton, @NonNull OrderActionButtonView thirdActionButton, @NonNull ShapeableImageView thirdImage, @NonNull OrderActionButtonView fourthActionButton, @NonNull OrderActionButtonView fifthActionButton, @NonNull Barrier firstBarrier, @NonNull Barrier secondBarrier, @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frameOne, @NonNull FrameLayout frameTwo, @NonNull FrameLayout frameThree, @NonNull FrameLayout frameFour, @NonNull FranchiseBannerView franchiseBanner, @NonNull Group group, @NonNull ImageView icon, @NonNull CardView card, @NonNull RoutePointView routeStart, @NonNull RoutePointView routeEnd, @NonNull RecyclerView listOne, @NonNull RecyclerView listTwo, @NonNull ShimmerBinding includedOne, @NonNull ShimmerBinding includedTwo, @NonNull MaterialTextView titleText, @NonNull View footerDivider, @NonNull FrameLayout flCategoriesContainer, @NonNull FrameLayout flQuickAddresses, @NonNull FrameLayout flContainer, @NonNull OrderActionButtonView bWarning, @NonNull OrderActionButtonView bTime) {
        this.root = rootView;
        this.firstActionButton = firstActionButton;
        this.firstImage = firstImage;
        this.priceButton = priceButton;
        this.secondActionButton = secondActionButton;
        this.secondImage = secondImage;
        this.jointTripsButton = jointTripsButton;
        this.thirdActionButton = thirdActionButton;
        this.thirdImage = thirdImage;
        this.fourthActionButton = fourthActionButton;
        this.fifthActionButton = fifthActionButton;
        this.firstBarrier = firstBarrier;
        this.secondBarrier = secondBarrier;
        this.contentLayout = contentLayout;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.frameFour = frameFour;
        this.franchiseBanner = franchiseBanner;
        this.group = group;
        this.icon = icon;
        this.card = card;
        this.routeStart = routeStart;
        this.routeEnd = routeEnd;
        this.listOne = listOne;
        this.listTwo = listTwo;
        this.includedOne = includedOne;
        this.includedTwo = includedTwo;
        this.titleText = titleText;
        this.footerDivider = footerDivider;
        this.flCategoriesContainer = flCategoriesContainer;
        this.flQuickAddresses = flQuickAddresses;
        this.flContainer = flContainer;
        this.bWarning = bWarning;
        this.bTime = bTime;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * parent is given to the inflater with attachToRoot false, so its layout parameters apply to
     * the new root while attaching is left to addView. Passing attachToParent true with a null
     * parent throws on the addView call.
     */
    @NonNull
    public static OrderDetailsBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.orderDetails2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout, because the final constructor call casts it. That cast
     * is reached only after all lookups succeed, so a missing child is reported before a wrong
     * root type.
     */
    @NonNull
    public static OrderDetailsBinding2 bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each lookup writes its id before searching, so on break the variable names the failing
        // view. For example, with the price button absent, id equals ViewIds.priceButton, the
        // remaining lookups are skipped and the message carries that resource's name.
        missingId: {
            id = ViewIds.firstActionButton;
            OrderActionButtonView firstActionButton = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
            if (firstActionButton == null) {
                break missingId;
            }

            id = ViewIds.firstImage;
            ShapeableImageView firstImage = (ShapeableImageView) ViewFinder.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = ViewIds.priceButton;
            PriceTextAccentButton priceButton = (PriceTextAccentButton) ViewFinder.findChildViewById(rootView, id);
            if (priceButton == null) {
                break missingId;
            }

            id = ViewIds.secondActionButton;
            OrderActionButtonView secondActionButton = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
            if (secondActionButton == null) {
                break missingId;
            }

            id = ViewIds.secondImage;
            ShapeableImageView secondImage = (ShapeableImageView) ViewFinder.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = ViewIds.jointTripsButton;
            SearchJointTripsButton jointTripsButton = (SearchJointTripsButton) ViewFinder.findChildViewById(rootView, id);
            if (jointTripsButton == null) {
                break missingId;
            }

            id = ViewIds.thirdActionButton;
            OrderActionButtonView thirdActionButton = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
            if (thirdActionButton == null) {
                break missingId;
            }

            id = ViewIds.thirdImage;
            ShapeableImageView thirdImage = (ShapeableImageView) ViewFinder.findChildViewById(rootView, id);
            if (thirdImage == null) {
                break missingId;
            }

            id = ViewIds.fourthActionButton;
            OrderActionButtonView fourthActionButton = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
            if (fourthActionButton == null) {
                break missingId;
            }

            id = ViewIds.fifthActionButton;
            OrderActionButtonView fifthActionButton = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
            if (fifthActionButton == null) {
                break missingId;
            }

            id = ViewIds.firstBarrier;
            Barrier firstBarrier = (Barrier) ViewFinder.findChildViewById(rootView, id);
            if (firstBarrier == null) {
                break missingId;
            }

            id = ViewIds.secondBarrier;
            Barrier secondBarrier = (Barrier) ViewFinder.findChildViewById(rootView, id);
            if (secondBarrier == null) {
                break missingId;
            }

            id = ViewIds.contentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.frameOne;
            FrameLayout frameOne = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (frameOne == null) {
                break missingId;
            }

            id = ViewIds.frameTwo;
            FrameLayout frameTwo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (frameTwo == null) {
                break missingId;
            }

            // Uses the shared ViewIds.mainFrame id. A layout change to that id has to satisfy both
            // this binding and MapControlsBinding, which binds it as leftFrame.
            id = ViewIds.mainFrame;
            FrameLayout frameThree = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (frameThree == null) {
                break missingId;
            }

            id = ViewIds.frameFour;
            FrameLayout frameFour = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (frameFour == null) {
                break missingId;
            }

            id = ViewIds.franchiseBanner;
            FranchiseBannerView franchiseBanner = (FranchiseBannerView) ViewFinder.findChildViewById(rootView, id);
            if (franchiseBanner == null) {
                break missingId;
            }

            id = ViewIds.orderGroup;
            Group group = (Group) ViewFinder.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }

            id = ViewIds.orderIcon;
            ImageView icon = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.orderCard;
            CardView card = (CardView) ViewFinder.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = ViewIds.routeStart;
            RoutePointView routeStart = (RoutePointView) ViewFinder.findChildViewById(rootView, id);
            if (routeStart == null) {
                break missingId;
            }

            id = ViewIds.routeEnd;
            RoutePointView routeEnd = (RoutePointView) ViewFinder.findChildViewById(rootView, id);
            if (routeEnd == null) {
                break missingId;
            }

            id = ViewIds.listOne;
            RecyclerView listOne = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (listOne == null) {
                break missingId;
            }

            id = ViewIds.listTwo;
            RecyclerView listTwo = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (listTwo == null) {
                break missingId;
            }

            // Only the include's root is looked up and null-checked here. Its inner views are
            // handled by ShimmerBinding.bind, and any exception from that call is not caught by
            // this block.
            id = ViewIds.includedOne;
            View includedOne = ViewFinder.findChildViewById(rootView, id);
            if (includedOne == null) {
                break missingId;
            }
            // Bound right after the null check, so a failure inside the first include surfaces
            // before the second include or any later view is looked up.
            ShimmerBinding binding_includedOne = ShimmerBinding.bind(includedOne);

            id = ViewIds.includedTwo;
            View includedTwo = ViewFinder.findChildViewById(rootView, id);
            if (includedTwo == null) {
                break missingId;
            }
            // Same pattern as includedOne; the two nested bindings are separate objects over
            // separate subtrees.
            ShimmerBinding binding_includedTwo = ShimmerBinding.bind(includedTwo);

            id = ViewIds.orderTitleText;
            MaterialTextView titleText = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.footerDivider;
            // No cast here, so any View class under the footer divider id is accepted.
            View footerDivider = ViewFinder.findChildViewById(rootView, id);
            if (footerDivider == null) {
                break missingId;
            }

            id = ViewIds.flCategoriesContainer;
            FrameLayout flCategoriesContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (flCategoriesContainer == null) {
                break missingId;
            }

            id = ViewIds.flQuickAddresses;
            FrameLayout flQuickAddresses = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (flQuickAddresses == null) {
                break missingId;
            }

            id = ViewIds.flContainer;
            FrameLayout flContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (flContainer == null) {
                break missingId;
            }

            id = ViewIds.bWarning;
            OrderActionButtonView bWarning = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
            if (bWarning == null) {
                break missingId;
            }

            id = ViewIds.bTime;
            OrderActionButtonView bTime = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
            if (bTime == null) {
                break missingId;
            }

            // The root is cast only here, so a root that is not a ConstraintLayout throws
            // ClassCastException only after every child was found.
            return new OrderDetailsBinding2((ConstraintLayout) rootView, firstActionButton,
                    firstImage, priceButton, secondActionButton, secondImage, jointTripsButton,
                    thirdActionButton, thirdImage, fourthActionButton, fifthActionButton,
                    firstBarrier, secondBarrier, contentLayout, frameOne, frameTwo, frameThree,
                    frameFour, franchiseBanner, group, icon, card, routeStart, routeEnd, listOne,
                    listTwo, binding_includedOne, binding_includedTwo, titleText, footerDivider,
                    flCategoriesContainer, flQuickAddresses, flContainer, bWarning, bTime);
        }
        // id still holds the value set just before the failed lookup. getResourceName turns it
        // into a resource name and throws Resources.NotFoundException itself if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so neither inflate nor bind declares it. Callers see it as a sign that the
        // inflated layout lacks a view this class needs.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

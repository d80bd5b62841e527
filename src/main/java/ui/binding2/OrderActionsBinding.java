/*
 * Holds typed references to the views of an order-actions layout, including four order buttons, a
 * list and a nested placeholder binding. Only bind is offered, so the caller must already have
 * inflated the layout and must pass its ConstraintLayout root. bind runs thirteen lookups in a
 * fixed order. It turns the placeholder view into a ShimmerBinding and builds the binding only if
 * every child is found. Otherwise it throws, naming the first missing ID.
 */
package ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.OrderActionButtonView;
import com.priravik.feature.widget.PriceTextAccentButton;
import com.priravik.feature.widget.SearchJointTripsButton;

import res.ViewIds;
import views.ViewFinder;

/**
 * View binding for a layout with order action buttons.
 */
public final class OrderActionsBinding {
    /**
     * Root returned by getRoot; the same object is also stored in contentLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A Barrier is a ConstraintLayout helper rather than a drawn view, yet bind still requires it
     * and fails if it is absent.
     */
    @NonNull
    public final Barrier barrier;

    /**
     * Not looked up by ID: bind passes the cast root here too, so it always equals rootView.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Nested binding built by ShimmerBinding.bind from the view with ViewIds.loading_placeholder.
     */
    @NonNull
    public final ShimmerBinding emptyState;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ShapeableImageView image1;

    @NonNull
    public final ShapeableImageView image2;

    @NonNull
    public final MaterialTextView labelText;

    @NonNull
    public final OrderActionButtonView orderButton1;

    @NonNull
    public final OrderActionButtonView orderButton2;

    @NonNull
    public final OrderActionButtonView orderButton3;

    @NonNull
    public final OrderActionButtonView orderButton4;

    @NonNull
    public final PriceTextAccentButton priceButton;

    /**
     * Filled from the view with ViewIds.actions_list.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SearchJointTripsButton searchButton;

    /**
     * Argument order differs from the field declarations, and several arguments share a type, such
     * as the four OrderActionButtonViews and the two images, so a swap in bind would compile
     * without error.
     */
    private OrderActionsBinding(@NonNull ConstraintLayout rootView,
            @NonNull OrderActionButtonView orderButton1,
            @NonNull ShapeableImageView image1, @NonNull PriceTextAccentButton priceButton,
            @NonNull OrderActionButtonView orderButton2, @NonNull ShapeableImageView image2,
            @NonNull SearchJointTripsButton searchButton,
            @NonNull OrderActionButtonView orderButton3,
            @NonNull OrderActionButtonView orderButton4, @NonNull Barrier barrier,
            @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frameContainer,
            @NonNull RecyclerView recyclerView, @NonNull ShimmerBinding emptyState,
            @NonNull MaterialTextView labelText) {
        this.rootView = rootView;
        this.orderButton1 = orderButton1;
        this.image1 = image1;
        this.priceButton = priceButton;
        this.orderButton2 = orderButton2;
        this.image2 = image2;
        this.searchButton = searchButton;
        this.orderButton3 = orderButton3;
        this.orderButton4 = orderButton4;
        this.barrier = barrier;
        this.contentLayout = contentLayout;
        this.frameContainer = frameContainer;
        this.recyclerView = recyclerView;
        this.emptyState = emptyState;
        this.labelText = labelText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderActionsBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so on failure it names the view that was null; e.g. if
        // order_button1 and image1 are found but price_button is not, the message reports
        // ViewIds.price_button.
        int id;
        id = ViewIds.order_button1;
        // Each result is cast straight to the expected class; a view with the right ID but another
        // class throws ClassCastException rather than the missing-view error.
        OrderActionButtonView orderActionButtonView = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
        if (orderActionButtonView != null) {
            id = ViewIds.image1;
            ShapeableImageView shapeableImageView = (ShapeableImageView) ViewFinder.findChildViewById(rootView, id);
            if (shapeableImageView != null) {
                id = ViewIds.price_button;
                PriceTextAccentButton priceTextAccentButton = (PriceTextAccentButton) ViewFinder.findChildViewById(rootView, id);
                if (priceTextAccentButton != null) {
                    id = ViewIds.order_button2;
                    OrderActionButtonView orderActionButtonView2 = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
                    if (orderActionButtonView2 != null) {
                        id = ViewIds.image2;
                        ShapeableImageView shapeableImageView2 = (ShapeableImageView) ViewFinder.findChildViewById(rootView, id);
                        if (shapeableImageView2 != null) {
                            id = ViewIds.search_button;
                            SearchJointTripsButton searchJointTripsButton = (SearchJointTripsButton) ViewFinder.findChildViewById(rootView, id);
                            if (searchJointTripsButton != null) {
                                id = ViewIds.order_button3;
                                OrderActionButtonView orderActionButtonView3 = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
                                if (orderActionButtonView3 != null) {
                                    id = ViewIds.order_button4;
                                    OrderActionButtonView orderActionButtonView4 = (OrderActionButtonView) ViewFinder.findChildViewById(rootView, id);
                                    if (orderActionButtonView4 != null) {
                                        id = ViewIds.barrier;
                                        Barrier barrier = (Barrier) ViewFinder.findChildViewById(rootView, id);
                                        if (barrier != null) {
                                            // The root cast happens only after nine children are
                                            // found, so a root that is not a ConstraintLayout
                                            // throws ClassCastException at this point.
                                            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                            id = ViewIds.frame_container;
                                            FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                            if (frameLayout != null) {
                                                id = ViewIds.actions_list;
                                                RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
                                                if (recyclerView != null) {
                                                    id = ViewIds.loading_placeholder;
                                                    View viewx = ViewFinder.findChildViewById(rootView, id);
                                                    if (viewx != null) {
                                                        // The placeholder is converted into its own binding
                                                        // as soon as it is found; only the ShimmerBinding is
                                                        // kept, not the raw view.
                                                        ShimmerBinding emptyStateBinding = ShimmerBinding.bind(viewx);
                                                        id = ViewIds.label_text;
                                                        MaterialTextView materialTextView = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
                                                        if (materialTextView != null) {
                                                            // Reached only when all thirteen lookups succeed;
                                                            // constraintLayout fills both rootView and
                                                            // contentLayout.
                                                            return new OrderActionsBinding(constraintLayout, orderActionButtonView, shapeableImageView, priceTextAccentButton, orderActionButtonView2, shapeableImageView2, searchJointTripsButton, orderActionButtonView3, orderActionButtonView4, barrier, constraintLayout, frameLayout, recyclerView, emptyStateBinding, materialTextView);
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
        // getResourceName converts the failing ID into its package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

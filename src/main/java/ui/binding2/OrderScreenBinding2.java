/*
 * Holds typed references to the views of an order screen layout so callers can reach them without
 * repeated lookups. Instances come only from bind, which looks up each required child by id in a
 * fixed order and stops at the first one that is absent. The inflate overloads inflate the layout
 * resource and then hand its root to bind. Four children are wrapped in their own binding types
 * rather than kept as plain views, and every field is final, so the object never changes after
 * bind returns.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.priravik.feature.options.OptionsListView;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class OrderScreenBinding2 {
    /**
     * Kept private and exposed through getRoot; bind casts the given view to FrameLayout, so a
     * root of any other type fails there with a ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout containerLayout;

    /**
     * Nested binding built from the header child by its own bind, so its inner views are reached
     * through this object rather than looked up again.
     */
    @NonNull
    public final FabBlocks.HeaderBinding headerBinding;

    @NonNull
    public final OrderActionsBinding routeBinding;

    @NonNull
    public final ProgressBarBinding priceBinding;

    @NonNull
    public final OptionsListView optionsList;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final RoutePointView fromPoint;

    @NonNull
    public final RoutePointView toPoint;

    @NonNull
    public final RecyclerView stopsList;

    @NonNull
    public final FabBlocks.TopBlockBinding detailsBinding;

    @NonNull
    public final View overlayView;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final View bottomSheet;

    @NonNull
    public final View footerView;

    /**
     * Private, so bind is the only way to build one; bind passes a non-null value for every
     * argument, which is what backs the NonNull marks on the fields.
     */
    private OrderScreenBinding2(@NonNull FrameLayout rootView,
            @NonNull ConstraintLayout containerLayout,
            @NonNull FabBlocks.HeaderBinding headerBinding, @NonNull OrderActionsBinding routeBinding,
            @NonNull ProgressBarBinding priceBinding, @NonNull OptionsListView optionsList,
            @NonNull CustomProgressBar progressBar, @NonNull Barrier barrier,
            @NonNull RoutePointView fromPoint, @NonNull RoutePointView toPoint,
            @NonNull RecyclerView stopsList, @NonNull FabBlocks.TopBlockBinding detailsBinding,
            @NonNull View overlayView, @NonNull ScrollView scrollView, @NonNull View bottomSheet,
            @NonNull View footerView) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.headerBinding = headerBinding;
        this.routeBinding = routeBinding;
        this.priceBinding = priceBinding;
        this.optionsList = optionsList;
        this.progressBar = progressBar;
        this.barrier = barrier;
        this.fromPoint = fromPoint;
        this.toPoint = toPoint;
        this.stopsList = stopsList;
        this.detailsBinding = detailsBinding;
        this.overlayView = overlayView;
        this.scrollView = scrollView;
        this.bottomSheet = bottomSheet;
        this.footerView = footerView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup writes its id into the shared local before searching, so when a search returns
     * null the variable still names the view that was absent. For example, if the header child is
     * missing, id equals ViewIds.header at the break and the exception names that resource. The
     * lookup order decides which id is reported when several views are missing: only the first one
     * in this order appears in the message.
     */
    @NonNull
    public static OrderScreenBinding2 bind(@NonNull View rootView) {
        int id;
        // A labeled block stands in for a chain of nested ifs: any break skips the return below
        // and falls through to the throw after the block.
        missingId: {
            id = ViewIds.orderContainerLayout;
            // The cast happens before the null check; a null result casts without error, but a
            // view of the wrong class at this id throws ClassCastException here rather than the
            // missing-view exception.
            ConstraintLayout containerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = ViewIds.header;
            View headerBinding = ViewFinder.findChildViewById(rootView, id);
            if (headerBinding == null) {
                break missingId;
            }
            // The nested bind runs only after its child is known to be non-null, so it never
            // receives null from this method.
            FabBlocks.HeaderBinding binding_headerBinding = FabBlocks.HeaderBinding.bind(headerBinding);

            id = ViewIds.route;
            View routeBinding = ViewFinder.findChildViewById(rootView, id);
            if (routeBinding == null) {
                break missingId;
            }
            OrderActionsBinding binding_routeBinding = OrderActionsBinding.bind(routeBinding);

            id = ViewIds.price;
            View priceBinding = ViewFinder.findChildViewById(rootView, id);
            if (priceBinding == null) {
                break missingId;
            }
            ProgressBarBinding binding_priceBinding = ProgressBarBinding.bind(priceBinding);

            id = ViewIds.optionsList;
            OptionsListView optionsList = (OptionsListView) ViewFinder.findChildViewById(rootView, id);
            if (optionsList == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            CustomProgressBar progressBar = (CustomProgressBar) ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.barrier;
            Barrier barrier = (Barrier) ViewFinder.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = ViewIds.fromPoint;
            RoutePointView fromPoint = (RoutePointView) ViewFinder.findChildViewById(rootView, id);
            if (fromPoint == null) {
                break missingId;
            }

            id = ViewIds.toPoint;
            RoutePointView toPoint = (RoutePointView) ViewFinder.findChildViewById(rootView, id);
            if (toPoint == null) {
                break missingId;
            }

            id = ViewIds.stopsList;
            RecyclerView stopsList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (stopsList == null) {
                break missingId;
            }

            id = ViewIds.details;
            View detailsBinding = ViewFinder.findChildViewById(rootView, id);
            if (detailsBinding == null) {
                break missingId;
            }
            FabBlocks.TopBlockBinding binding_detailsBinding = FabBlocks.TopBlockBinding.bind(detailsBinding);

            id = ViewIds.overlayView;
            View overlayView = ViewFinder.findChildViewById(rootView, id);
            if (overlayView == null) {
                break missingId;
            }

            id = ViewIds.orderScrollView;
            ScrollView scrollView = (ScrollView) ViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.bottomSheet;
            View bottomSheet = ViewFinder.findChildViewById(rootView, id);
            if (bottomSheet == null) {
                break missingId;
            }

            id = ViewIds.footerView;
            View footerView = ViewFinder.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded; the root is cast here rather than
            // at entry, so a wrong root type surfaces only after every child was found.
            return new OrderScreenBinding2((FrameLayout) rootView, containerLayout, binding_headerBinding,
                    binding_routeBinding, binding_priceBinding, optionsList, progressBar, barrier,
                    fromPoint, toPoint, stopsList, binding_detailsBinding, overlayView, scrollView,
                    bottomSheet, footerView);
        }
        // getResourceName turns the numeric id into its readable package:type/entry form for the
        // message; an id with no matching resource makes this call throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent and without attaching, so the root gets no layout params from a
     * container.
     */
    @NonNull
    public static OrderScreenBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderScreenBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false and then calling addView keeps inflation the same in both cases while
        // still letting the parent supply layout params during inflation. With attachToParent
        // true, parent must be non-null, since addView is called on it directly.
        View root = inflater.inflate(LayoutIds.orderScreen2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding the inflated root means a layout that lacks a required id fails right at
        // inflation with the missing-view exception.
        return bind(root);
    }
}

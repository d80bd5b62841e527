/*
 * Wraps an already-inflated page whose root is a ScrollView, collecting typed references to its
 * containers, ConstraintLayout helpers, option lists, route point views, recycler views, spacers
 * and two nested bindings. Instances come only from bind, which finds each required descendant by
 * id in a fixed order, throws through missingId at the first absent one, wraps the header and
 * footer views in their own binding classes, and hands everything to the private constructor. The
 * caller inflates the layout itself, and the root object fills both rootScrollView and scrollView.
 */
package ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.RoutePointView;
import com.priravik.priravik.feature.options.OptionsListView;

import res.ViewIds;

public final class RoutePageBinding {
    /**
     * Set from the same root object as scrollView, so both fields refer to one view.
     */
    @NonNull
    private final ScrollView rootScrollView;
    @NonNull
    public final ConstraintLayout constraintLayout;
    @NonNull
    public final FrameLayout firstFrame;
    @NonNull
    public final FrameLayout secondFrame;
    /**
     * Group is a ConstraintLayout helper whose visibility and elevation changes apply to every
     * view it references; which views those are is set in the layout, not in this class.
     */
    @NonNull
    public final Group firstGroup;
    @NonNull
    public final Group secondGroup;
    @NonNull
    public final OptionsListView firstOptionsList;
    @NonNull
    public final OptionsListView secondOptionsList;
    /**
     * Wraps the view found under ViewIds.headerBinding, so callers reach that subtree through
     * PhoneFormBinding rather than through a raw View.
     */
    @NonNull
    public final PhoneFormBinding headerBinding;
    /**
     * Barrier is a ConstraintLayout helper that places itself at the outermost edge of the views
     * it references; here it is only held like any other view.
     */
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final RoutePointView firstRoutePoint;
    @NonNull
    public final RoutePointView secondRoutePoint;
    @NonNull
    public final RecyclerView firstRecyclerView;
    @NonNull
    public final RecyclerView secondRecyclerView;
    @NonNull
    public final ShimmerBinding footerBinding;
    @NonNull
    public final View spacerFirst;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final View spacerSecond;
    @NonNull
    public final View spacerThird;
    @NonNull
    public final View spacerFourth;

    /**
     * Stores the arguments unchanged; being private, it runs only from bind, after every lookup
     * has succeeded.
     */
    private RoutePageBinding(
            @NonNull ScrollView rootScrollView,
            @NonNull ConstraintLayout constraintLayout,
            @NonNull FrameLayout firstFrame,
            @NonNull FrameLayout secondFrame,
            @NonNull Group firstGroup,
            @NonNull Group secondGroup,
            @NonNull OptionsListView firstOptionsList,
            @NonNull OptionsListView secondOptionsList,
            @NonNull PhoneFormBinding headerBinding,
            @NonNull Barrier barrier,
            @NonNull RoutePointView firstRoutePoint,
            @NonNull RoutePointView secondRoutePoint,
            @NonNull RecyclerView firstRecyclerView,
            @NonNull RecyclerView secondRecyclerView,
            @NonNull ShimmerBinding footerBinding,
            @NonNull View spacerFirst,
            @NonNull ScrollView scrollView,
            @NonNull View spacerSecond,
            @NonNull View spacerThird,
            @NonNull View spacerFourth
    ) {
        this.rootScrollView = rootScrollView;
        this.constraintLayout = constraintLayout;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.firstOptionsList = firstOptionsList;
        this.secondOptionsList = secondOptionsList;
        this.headerBinding = headerBinding;
        this.barrier = barrier;
        this.firstRoutePoint = firstRoutePoint;
        this.secondRoutePoint = secondRoutePoint;
        this.firstRecyclerView = firstRecyclerView;
        this.secondRecyclerView = secondRecyclerView;
        this.footerBinding = footerBinding;
        this.spacerFirst = spacerFirst;
        this.scrollView = scrollView;
        this.spacerSecond = spacerSecond;
        this.spacerThird = spacerThird;
        this.spacerFourth = spacerFourth;
    }

    @NonNull
    public static RoutePageBinding bind(@NonNull View root) {
        // Holds the id of the current lookup; because each assignment happens inside the call
        // argument, missingId always receives the id whose lookup just returned null.
        int id;
        // findChildViewById searches the descendants of root and returns null when none has the
        // id; a match is cast to the declared type through the generic return.
        ConstraintLayout constraintLayout = ViewBindings.findChildViewById(root, id = ViewIds.constraintLayout);
        if (constraintLayout == null) return missingId(root, id);
        FrameLayout firstFrame = ViewBindings.findChildViewById(root, id = ViewIds.firstFrame);
        if (firstFrame == null) return missingId(root, id);
        FrameLayout secondFrame = ViewBindings.findChildViewById(root, id = ViewIds.secondFrame);
        if (secondFrame == null) return missingId(root, id);
        Group firstGroup = ViewBindings.findChildViewById(root, id = ViewIds.firstGroup);
        if (firstGroup == null) return missingId(root, id);
        Group secondGroup = ViewBindings.findChildViewById(root, id = ViewIds.secondGroup);
        if (secondGroup == null) return missingId(root, id);
        OptionsListView firstOptionsList = ViewBindings.findChildViewById(root, id = ViewIds.firstOptionsList);
        if (firstOptionsList == null) return missingId(root, id);
        OptionsListView secondOptionsList = ViewBindings.findChildViewById(root, id = ViewIds.secondOptionsList);
        if (secondOptionsList == null) return missingId(root, id);
        View headerView = ViewBindings.findChildViewById(root, id = ViewIds.headerBinding);
        if (headerView == null) return missingId(root, id);
        // The nested bind runs only after the null check, so it never receives null.
        PhoneFormBinding headerBinding = PhoneFormBinding.bind(headerView);
        Barrier barrier = ViewBindings.findChildViewById(root, id = ViewIds.barrier);
        if (barrier == null) return missingId(root, id);
        RoutePointView firstRoutePoint = ViewBindings.findChildViewById(root, id = ViewIds.firstRoutePoint);
        if (firstRoutePoint == null) return missingId(root, id);
        RoutePointView secondRoutePoint = ViewBindings.findChildViewById(root, id = ViewIds.secondRoutePoint);
        if (secondRoutePoint == null) return missingId(root, id);
        RecyclerView firstRecyclerView = ViewBindings.findChildViewById(root, id = ViewIds.firstRecyclerView);
        if (firstRecyclerView == null) return missingId(root, id);
        RecyclerView secondRecyclerView = ViewBindings.findChildViewById(root, id = ViewIds.secondRecyclerView);
        if (secondRecyclerView == null) return missingId(root, id);
        View footerView = ViewBindings.findChildViewById(root, id = ViewIds.footerBinding);
        if (footerView == null) return missingId(root, id);
        // Same pattern as the header: find the view, check for null, then wrap it in its binding
        // class.
        ShimmerBinding footerBinding = ShimmerBinding.bind(footerView);
        View spacerFirst = ViewBindings.findChildViewById(root, id = ViewIds.spacerFirst);
        if (spacerFirst == null) return missingId(root, id);
        // The root is cast, not looked up, so this step can only fail with ClassCastException when
        // root is not a ScrollView, and only after the earlier lookups have passed.
        ScrollView scrollView = (ScrollView) root;
        View spacerSecond = ViewBindings.findChildViewById(root, id = ViewIds.spacerSecond);
        if (spacerSecond == null) return missingId(root, id);
        View spacerThird = ViewBindings.findChildViewById(root, id = ViewIds.spacerThird);
        if (spacerThird == null) return missingId(root, id);
        View spacerFourth = ViewBindings.findChildViewById(root, id = ViewIds.spacerFourth);
        if (spacerFourth == null) return missingId(root, id);

        // Arguments must follow the constructor's parameter order; many neighbouring parameters
        // share a type (FrameLayout, Group, OptionsListView, RoutePointView, RecyclerView, View),
        // so swapping two of them would still compile but would bind the wrong views.
        return new RoutePageBinding(
                scrollView,
                constraintLayout,
                firstFrame,
                secondFrame,
                firstGroup,
                secondGroup,
                firstOptionsList,
                secondOptionsList,
                headerBinding,
                barrier,
                firstRoutePoint,
                secondRoutePoint,
                firstRecyclerView,
                secondRecyclerView,
                footerBinding,
                spacerFirst,
                scrollView,   // the root is also exposed as the scroll view
                spacerSecond,
                spacerThird,
                spacerFourth
        );
    }

    /**
     * Turns the id into its resource name for the message and always throws NullPointerException,
     * so the return statements in bind never complete normally; getResourceName throws
     * Resources.NotFoundException instead if the id has no name.
     */
    @NonNull
    private static RoutePageBinding missingId(@NonNull View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

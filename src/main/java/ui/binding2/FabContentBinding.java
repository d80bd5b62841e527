/*
 * Converts an inflated LayoutIds.fabContent view tree into one object that holds typed references
 * to its required children, plus sub-bindings built over three of them. inflate creates the tree
 * and passes its root to bind. bind looks up each child by id in a fixed order and throws at the
 * first one that is absent. If every child is found, bind hands all of them to the private
 * constructor, which only stores them. After construction nothing changes, because every field is
 * final.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.RecyclerViewLoadingSupport;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class FabContentBinding {
    /**
     * This is the View given to bind, cast to FrameLayout only after every child lookup has
     * succeeded. getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * This sub-binding is built from the view found under ViewIds.footerBlock. The found view is
     * not stored here.
     */
    @NonNull
    public final FabBlocks.BottomBlockBinding footerBlock;

    /**
     * Holds the view found under ViewIds.actionButton. The constructor copies its actionButton
     * parameter into this field.
     */
    @NonNull
    public final FloatingActionButton beta;

    /**
     * Holds the FrameLayout found under ViewIds.contentFrame, which is a separate view from the
     * root.
     */
    @NonNull
    public final FrameLayout gamma;

    @NonNull
    public final RecyclerViewLoadingSupport zeta;

    /**
     * Holds the sub-binding over the view found under ViewIds.loadingBlock.
     */
    @NonNull
    public final ShimmerBinding delta;

    /**
     * Holds the sub-binding over the view found under ViewIds.headerBlock.
     */
    @NonNull
    public final FabBlocks.TopBlockBinding epsilon;

    @NonNull
    public final LottieEmptyBinding eta;

    /**
     * The parameters do not follow the order in which the fields are declared. rootView and
     * contentFrame are both FrameLayout, so swapping them in bind's call would still compile and
     * would bind the wrong view.
     */
    private FabContentBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionButton actionButton,
            @NonNull FabBlocks.TopBlockBinding headerBlock, @NonNull FabBlocks.BottomBlockBinding footerBlock,
            @NonNull FrameLayout contentFrame,
            @NonNull ShimmerBinding loadingBlock, @NonNull RecyclerViewLoadingSupport listView,
            @NonNull LottieEmptyBinding emptyBlock) {
        this.rootView = rootView;
        this.beta = actionButton;
        this.epsilon = headerBlock;
        this.footerBlock = footerBlock;
        this.gamma = contentFrame;
        this.delta = loadingBlock;
        this.zeta = listView;
        this.eta = emptyBlock;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FabContentBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup. When a lookup returns null and control drops out
        // of the nested ifs, id therefore still holds the id that failed.
        int id;
        id = ViewIds.actionButton;
        FloatingActionButton actionButton = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = ViewIds.headerBlock;
            View headerBlockView = ViewFinder.findChildViewById(rootView, id);
            if (headerBlockView != null) {
                // The header sub-binding is built as soon as its view is found, before footerBlock
                // and the later ids are checked.
                FabBlocks.TopBlockBinding headerBlock = FabBlocks.TopBlockBinding.bind(headerBlockView);
                id = ViewIds.footerBlock;
                View footerBlockView = ViewFinder.findChildViewById(rootView, id);
                if (footerBlockView != null) {
                    FabBlocks.BottomBlockBinding footerBlock = FabBlocks.BottomBlockBinding.bind(footerBlockView);
                    id = ViewIds.contentFrame;
                    FrameLayout contentFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                    if (contentFrame != null) {
                        id = ViewIds.loadingBlock;
                        View loadingBlockView = ViewFinder.findChildViewById(rootView, id);
                        if (loadingBlockView != null) {
                            ShimmerBinding loadingBlock = ShimmerBinding.bind(loadingBlockView);
                            id = ViewIds.listView;
                            RecyclerViewLoadingSupport listView = (RecyclerViewLoadingSupport) ViewFinder.findChildViewById(rootView, id);
                            if (listView != null) {
                                id = ViewIds.emptyBlock;
                                View emptyBlockView = ViewFinder.findChildViewById(rootView, id);
                                if (emptyBlockView != null) {
                                    LottieEmptyBinding emptyBlock = LottieEmptyBinding.bind(emptyBlockView);
                                    // The root is cast only here. A root that is not a FrameLayout
                                    // passes every lookup and then fails with ClassCastException.
                                    return new FabContentBinding((FrameLayout) rootView,
                                            actionButton,
                                            headerBlock, footerBlock, contentFrame, loadingBlock,
                                            listView, emptyBlock);
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup returned null. getResourceName turns the failing
        // id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    @NonNull
    public static FabContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent. The root therefore gets no parent-derived layout params and is
        // not attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FabContentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup levis, boolean minClass) {
        // Passing levis with attachToRoot false lets the inflater build layout params for that
        // parent without adding the view. minClass then decides whether the view is added, and a
        // true minClass needs a non-null levis. The add happens before bind, so a missing child
        // throws after the root is already in levis.
        View rootView = inflater.inflate(LayoutIds.fabContent, levis, false);
        if (minClass) {
            levis.addView(rootView);
        }
        return FabContentBinding.bind(rootView);
    }

}

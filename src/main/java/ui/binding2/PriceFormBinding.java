/*
 * Gives typed access to the price form layout, whose root is a FrameLayout. It holds a price
 * button, a content layout, a scroll view and two nested sections. The header and footer children
 * are not kept as raw views: bind wraps them with OptionsHeaderBinding.bind and
 * TopBlockBinding.bind and stores those bindings. Callers can inflate with or without a parent,
 * and each path ends in bind, which throws naming the first missing child.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.priravik.feature.widget.PriceTextAccentButton;

import common.TopBlockBinding;
import views.ViewFinder;

public final class PriceFormBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final PriceTextAccentButton priceButton;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Built over the child at res.ViewIds.priceHeader. Its own children are reached through this
     * binding, not through fields here.
     */
    @NonNull
    public final OptionsHeaderBinding headerSection;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Built over the child at res.ViewIds.priceFooter by TopBlockBinding.bind.
     */
    @NonNull
    public final TopBlockBinding footerSection;

    private PriceFormBinding(@NonNull FrameLayout rootView,
            @NonNull PriceTextAccentButton priceButton, @NonNull LinearLayout contentLayout,
            @NonNull OptionsHeaderBinding headerSection, @NonNull NestedScrollView scrollView,
            @NonNull TopBlockBinding footerSection) {
        this.root = rootView;
        this.priceButton = priceButton;
        this.contentLayout = contentLayout;
        this.headerSection = headerSection;
        this.scrollView = scrollView;
        this.footerSection = footerSection;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static PriceFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and never attaches, so the returned root stays detached until the
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PriceFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching, so bind gets the form's own FrameLayout root.
        // Attaching by hand when attachToParent is true needs a non-null parent.
        View root = inflater.inflate(res.LayoutIds.priceForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PriceFormBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        missingId: {
            id = res.ViewIds.priceButton;
            PriceTextAccentButton priceButton = (PriceTextAccentButton) ViewFinder.findChildViewById(rootView, id);
            if (priceButton == null) {
                break missingId;
            }
            id = res.ViewIds.priceContentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = res.ViewIds.priceHeader;
            // Left untyped because only OptionsHeaderBinding.bind uses it. The null check runs
            // first, so a missing header is reported by its own ID here.
            View headerSection = ViewFinder.findChildViewById(rootView, id);
            if (headerSection == null) {
                break missingId;
            }
            OptionsHeaderBinding binding_headerSection = OptionsHeaderBinding.bind(headerSection);
            id = res.ViewIds.priceScrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = res.ViewIds.priceFooter;
            View footerSection = ViewFinder.findChildViewById(rootView, id);
            if (footerSection == null) {
                break missingId;
            }
            // The footer is wrapped last, after the scroll view lookup. Any exception from a
            // nested bind propagates directly and does not reach the missing-view error below.
            TopBlockBinding binding_footerSection = TopBlockBinding.bind(footerSection);
            return new PriceFormBinding((FrameLayout) rootView, priceButton, contentLayout,
                    binding_headerSection, scrollView, binding_footerSection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

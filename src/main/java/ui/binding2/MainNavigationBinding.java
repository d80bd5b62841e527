/*
 * Collects the views of the main_navigation layout. Its FrameLayout root holds a content frame, a
 * title TextView, a BottomNavigationView, a FragmentContainerView and two included blocks bound
 * through ProgressBarBinding and AppBarBinding. bind walks content_frame, title_text,
 * bottom_navigation, content_container, included_bar and toolbar in that order. It binds each
 * included block as soon as its view is found and builds the holder only when all six lookups
 * succeed.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ui.R;

public final class MainNavigationBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * Holds the view found under content_frame; the constructor stores its contentFrame parameter
     * here.
     */
    @NonNull
    public final FrameLayout updatePanel;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    /**
     * The root view itself cast to FrameLayout, so it is the same object that getRoot returns.
     */
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ProgressBarBinding includedBar;

    @NonNull
    public final AppBarBinding includedPanel;

    /**
     * Arguments are positional. contentFrame and rootFrame share the FrameLayout type, so swapping
     * them at the call still compiles but stores the views in each other's fields.
     */
    private MainNavigationBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
                                 @NonNull TextView titleText, @NonNull BottomNavigationView bottomNavigation,
                                 @NonNull FrameLayout rootFrame, @NonNull FragmentContainerView fragmentContainer,
                                 @NonNull ProgressBarBinding includedBar, @NonNull AppBarBinding includedPanel) {
        this.rootView = rootView;
        this.updatePanel = contentFrame;
        this.titleText = titleText;
        this.bottomNavigation = bottomNavigation;
        this.rootFrame = rootFrame;
        this.fragmentContainer = fragmentContainer;
        this.includedBar = includedBar;
        this.includedPanel = includedPanel;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainNavigationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame != null) {
                id = R.id.title_text;
                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = R.id.bottom_navigation;
                    BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
                    if (bottomNavigation != null) {
                        // rootFrame comes from the root, not from a lookup, so it cannot be
                        // missing and id is not changed for it. A root of another type fails here
                        // with ClassCastException, before content_container is searched.
                        FrameLayout rootFrame = (FrameLayout) rootView;
                        id = R.id.content_container;
                        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
                        if (fragmentContainer != null) {
                            id = R.id.included_bar;
                            View includedBarView = ViewBindings.findChildViewById(rootView, id);
                            if (includedBarView != null) {
                                ProgressBarBinding includedBar = ProgressBarBinding.bind(includedBarView);
                                id = R.id.toolbar;
                                // The id toolbar resolves to the view that AppBarBinding binds. If
                                // that view is absent, the exception names toolbar even though the
                                // field is includedPanel.
                                View includedPanelView = ViewBindings.findChildViewById(rootView, id);
                                if (includedPanelView != null) {
                                    AppBarBinding includedPanel = AppBarBinding.bind(includedPanelView);
                                    return new MainNavigationBinding((FrameLayout) rootView, contentFrame,
                                        titleText, bottomNavigation, rootFrame, fragmentContainer,
                                        includedBar, includedPanel);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name of the failing lookup; for example, with every
        // view present except included_bar, it names included_bar.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

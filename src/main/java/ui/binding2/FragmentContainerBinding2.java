/*
 * Wraps the fragment_container2 layout, whose ConstraintLayout root holds a FragmentContainerView,
 * a Toolbar and a plain content view. Callers either call inflate, which inflates the layout and
 * passes its root to bind, or call bind on a tree they already have. bind resolves
 * fragment_container, container_toolbar and content_view in that order, and the holder exists only
 * when all three resolve.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import ui.R;

public final class FragmentContainerBinding2 {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Typed as plain View, so any view class with id content_view is accepted without a cast.
     */
    @NonNull
    public final View contentView;

    private FragmentContainerBinding2(@NonNull ConstraintLayout rootView,
                                     @NonNull FragmentContainerView fragmentContainer, @NonNull Toolbar toolbar,
                                     @NonNull View contentView) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
        this.contentView = contentView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContainerBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container; attaching is not
        // requested, so the null parent is never dereferenced.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContainerBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                   boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_container2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContainerBinding2 bind(@NonNull View rootView) {
        // Inside the labeled block, id holds the last id looked up, so when a lookup returns null
        // the code after the block names exactly that view. For example, a tree with
        // fragment_container but no container_toolbar reports container_toolbar, and content_view
        // is never checked.
        int id;
        missingId: {
            id = R.id.fragment_container;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer != null) {
                id = R.id.container_toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    id = R.id.content_view;
                    View contentView = ViewBindings.findChildViewById(rootView, id);
                    if (contentView != null) {
                        // The root is cast to ConstraintLayout only after all three lookups
                        // succeed; a root of another type throws ClassCastException here.
                        return new FragmentContainerBinding2((ConstraintLayout) rootView, fragmentContainer,
                            toolbar, contentView);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

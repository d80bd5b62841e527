/*
 * Gives typed access to a title, an icon and a body text inside an already inflated layout whose
 * root is a NestedScrollView. bind finds the three children in order. It then stores the root
 * twice: as the private root returned by getRoot and as the public scrollView field.
 */
package ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textview.MaterialTextView;

import views.ViewFinder;

public final class ContentScrollBinding {
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final MaterialTextView bodyText;

    /**
     * This is not a separate child. bind sets it to the root view itself, so it is the same object
     * that getRoot returns.
     */
    @NonNull
    public final NestedScrollView scrollView;

    private ContentScrollBinding(@NonNull NestedScrollView rootView,
            @NonNull MaterialTextView titleText, @NonNull AppCompatImageView iconView,
            @NonNull MaterialTextView bodyText, @NonNull NestedScrollView scrollView) {
        this.root = rootView;
        this.titleText = titleText;
        this.iconView = iconView;
        this.bodyText = bodyText;
        this.scrollView = scrollView;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ContentScrollBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // id tracks the lookup in progress. If the body text is missing, id equals
        // res.ViewIds.bodyText when the break reaches the error path, and the message names that
        // resource.
        missingId: {
            id = res.ViewIds.contentTitleText;
            MaterialTextView titleText = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = res.ViewIds.contentIcon;
            AppCompatImageView iconView = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = res.ViewIds.bodyText;
            MaterialTextView bodyText = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }
            // The root cast comes after all three lookups, so a missing child is reported before a
            // wrong root type can throw ClassCastException.
            NestedScrollView scrollView = (NestedScrollView) rootView;

            return new ContentScrollBinding((NestedScrollView) rootView, titleText, iconView,
                    bodyText, scrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds a search field layout with a CardView root to typed fields for its close button, icon,
 * progress bar, edit text, clearable layout and a container row. There is no inflate method, so
 * callers must pass an already inflated root to bind. bind checks six required children by id in
 * order and then constructs the instance. The first absent child ends the checks with an exception
 * naming its resource.
 */
package ui.binding2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.priravik.tools.ui.ClearableEditTextLayout;

import res.R;
import androidx.viewbinding.ViewBindings;

public final class SearchFieldBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final ImageView iconView;

    /**
     * Filled from the view with id search_progress.
     */
    @NonNull
    public final ProgressBar pbSearching;

    /**
     * Filled from the view with id search_edit_text.
     */
    @NonNull
    public final EditText searchBar;

    /**
     * Filled from the ClearableEditTextLayout with id search_clearable_layout.
     */
    @NonNull
    public final ClearableEditTextLayout textInputLayout;

    /**
     * Filled from the LinearLayout with id search_container.
     */
    @NonNull
    public final LinearLayout tokenContainer;

    /**
     * Constructor parameter names differ from the fields they fill: progressBar becomes
     * pbSearching, editText becomes searchBar, clearableLayout becomes textInputLayout and
     * containerLayout becomes tokenContainer.
     */
    private SearchFieldBinding(@NonNull CardView rootView, @NonNull ImageButton closeButton,
            @NonNull ImageView iconView, @NonNull ProgressBar progressBar,
            @NonNull EditText editText, @NonNull ClearableEditTextLayout clearableLayout,
            @NonNull LinearLayout containerLayout) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.iconView = iconView;
        this.pbSearching = progressBar;
        this.searchBar = editText;
        this.textInputLayout = clearableLayout;
        this.tokenContainer = containerLayout;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchFieldBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // Each step assigns id before searching, so a break leaves id naming the first absent
        // view. If the close button and icon exist but search_progress does not, the message names
        // search_progress and the later three ids are never checked.
        missingId: {
            id = R.id.search_close_button;
            ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.search_icon;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.search_progress;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.search_edit_text;
            EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.search_clearable_layout;
            ClearableEditTextLayout clearableLayout =
                    (ClearableEditTextLayout) ViewBindings.findChildViewById(rootView, id);
            if (clearableLayout == null) {
                break missingId;
            }

            id = R.id.search_container;
            LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            // The root is cast to CardView only after all six children are found, so a wrong root
            // type fails here with ClassCastException.
            return new SearchFieldBinding((CardView) rootView, closeButton, iconView, progressBar,
                    editText, clearableLayout, containerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds a form layout with a LinearLayout root. bind finds nine children by id and passes two of
 * them, the views at header and phlBottomPhone, to their own binding classes. inflate builds the
 * layout from LayoutIds.contactForm and then binds it. Callers get either a fully populated
 * instance or an exception, never a partly bound one. The order of the lookups in bind decides
 * which id is reported when several are absent.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;

import resources.LayoutIds;
import resources.ViewIds;
import shared.HeaderBinding;
import views.ViewFinder;

public final class ContactFormBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextAccentButton btnSave;

    @NonNull
    public final TextInputEditText etName;

    @NonNull
    public final FrameLayout flAvatar;

    /**
     * A nested binding built from the view found under ViewIds.header, not the raw view itself.
     */
    @NonNull
    public final HeaderBinding header;

    @NonNull
    public final LinearLayout llAlert;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final NestedScrollView nsvContent;

    @NonNull
    public final PhoneFormBinding phlBottomPhone;

    @NonNull
    public final TextInputLayout tilName;

    private ContactFormBinding(@NonNull LinearLayout rootView, @NonNull TextAccentButton btnSave,
            @NonNull TextInputEditText etName, @NonNull FrameLayout flAvatar, @NonNull HeaderBinding header,
            @NonNull LinearLayout llAlert, @NonNull LinearLayout llBottom, @NonNull NestedScrollView nsvContent,
            @NonNull PhoneFormBinding phlBottomPhone, @NonNull TextInputLayout tilName) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.etName = etName;
        this.flAvatar = flAvatar;
        this.header = header;
        this.llAlert = llAlert;
        this.llBottom = llBottom;
        this.nsvContent = nsvContent;
        this.phlBottomPhone = phlBottomPhone;
        this.tilName = tilName;
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ContactFormBinding bind(@NonNull View rootView) {
        // Holds the id being tried; the break jumps past the return with this value intact, so the
        // thrown message can name it.
        int id;
        missingId: {
            id = ViewIds.btnSave;
            TextAccentButton btnSave = ViewFinder.findView(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = ViewIds.etName;
            TextInputEditText etName = ViewFinder.findView(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = ViewIds.flAvatar;
            FrameLayout flAvatar = ViewFinder.findView(rootView, id);
            if (flAvatar == null) {
                break missingId;
            }

            id = ViewIds.header;
            // Kept as a plain View; HeaderBinding.bind receives it and resolves its own children.
            View hdrView = ViewFinder.findView(rootView, id);
            if (hdrView == null) {
                break missingId;
            }

            // HeaderBinding.bind runs before llAlert and the later ids are checked, so anything it
            // throws surfaces ahead of a missing-view error for those ids.
            HeaderBinding header = HeaderBinding.bind(hdrView);

            id = ViewIds.llAlert;
            LinearLayout llAlert = ViewFinder.findView(rootView, id);
            if (llAlert == null) {
                break missingId;
            }

            id = ViewIds.llBottom;
            LinearLayout llBottom = ViewFinder.findView(rootView, id);
            if (llBottom == null) {
                break missingId;
            }

            id = ViewIds.nsvContent;
            NestedScrollView nsvContent = ViewFinder.findView(rootView, id);
            if (nsvContent == null) {
                break missingId;
            }

            id = ViewIds.phlBottomPhone;
            View phlView = ViewFinder.findView(rootView, id);
            if (phlView == null) {
                break missingId;
            }

            // Like the header, this nested bind runs before tilName is looked up.
            PhoneFormBinding phlBottomPhone = PhoneFormBinding.bind(phlView);

            id = ViewIds.tilName;
            TextInputLayout tilName = ViewFinder.findView(rootView, id);
            if (tilName == null) {
                break missingId;
            }

            // Reached only when all nine lookups returned non-null; the cast requires the layout's
            // root to be a LinearLayout.
            return new ContactFormBinding((LinearLayout) rootView, btnSave, etName, flAvatar, header, llAlert, llBottom,
                    nsvContent, phlBottomPhone, tilName);
        }
        // getResourceName turns the numeric id into its resource name for the message; the
        // exception type is NullPointerException even though nothing was dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ContactFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater take the root's layout
        // parameters from parent; attaching is done separately below.
        View root = inflater.inflate(LayoutIds.contactForm, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // Binding happens after attaching, so a missing view is reported only once the root is
        // already in parent.
        return bind(root);
    }
}

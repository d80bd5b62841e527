/*
 * Binds a screen layout with a ConstraintLayout root holding two buttons, a nested
 * ConstraintLayout, an OtpView, three AppCompatTextViews, two progress indicators and a
 * ScrollView. bind walks ten ids in a fixed order and stops at the first one that is absent. One
 * of them, ViewIds.progressBar, is wrapped in ProgressBarBinding and stored as fabLoading. inflate
 * inflates LayoutIds.otpScreen and then calls bind, so both entry points share the same checks.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.mukeshsolanki.OtpView;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.TextAccentButton;

import resources.LayoutIds;
import resources.ViewIds;
import views.ViewFinder;

public final class OtpScreenBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextAccentButton btnConfirm;

    @NonNull
    public final MaterialButton btnResend;

    @NonNull
    public final ConstraintLayout clContent;

    /**
     * Wraps the view found under ViewIds.progressBar; no id named after this field is looked up.
     */
    @NonNull
    public final ProgressBarBinding fabLoading;

    /**
     * A separate CustomProgressBar found under ViewIds.pbLoading, distinct from the view behind
     * fabLoading.
     */
    @NonNull
    public final CustomProgressBar pbLoading;

    @NonNull
    public final OtpView pinView;

    @NonNull
    public final AppCompatTextView tvDescription;

    @NonNull
    public final AppCompatTextView tvPhone;

    @NonNull
    public final AppCompatTextView tvTimer;

    @NonNull
    public final ScrollView topLayout;

    /**
     * Only called from bind, after every argument has been checked for null.
     */
    private OtpScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextAccentButton btnConfirm,
            @NonNull MaterialButton btnResend, @NonNull ConstraintLayout clContent, @NonNull ProgressBarBinding fabLoading,
            @NonNull CustomProgressBar pbLoading, @NonNull OtpView pinView, @NonNull AppCompatTextView tvDescription,
            @NonNull AppCompatTextView tvPhone, @NonNull AppCompatTextView tvTimer, @NonNull ScrollView topLayout) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.btnResend = btnResend;
        this.clContent = clContent;
        this.fabLoading = fabLoading;
        this.pbLoading = pbLoading;
        this.pinView = pinView;
        this.tvDescription = tvDescription;
        this.tvPhone = tvPhone;
        this.tvTimer = tvTimer;
        this.topLayout = topLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static OtpScreenBinding bind(@NonNull View rootView) {
        // Tracks the current lookup; if btnConfirm and btnResend are found but clContent is
        // absent, id ends as ViewIds.clContent and the exception names that resource.
        int id;
        missingId: {
            id = ViewIds.btnConfirm;
            TextAccentButton btnConfirm = ViewFinder.findView(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = ViewIds.btnResend;
            MaterialButton btnResend = ViewFinder.findView(rootView, id);
            if (btnResend == null) {
                break missingId;
            }

            id = ViewIds.clContent;
            ConstraintLayout clContent = ViewFinder.findView(rootView, id);
            if (clContent == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            // Fetched as a plain View because only ProgressBarBinding.bind works with its
            // children.
            View fabView = ViewFinder.findView(rootView, id);
            if (fabView == null) {
                break missingId;
            }

            // This nested bind runs before pbLoading and the later ids are checked, so anything it
            // throws comes first.
            ProgressBarBinding fabLoading = ProgressBarBinding.bind(fabView);

            id = ViewIds.pbLoading;
            CustomProgressBar pbLoading = ViewFinder.findView(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = ViewIds.pinView;
            OtpView pinView = ViewFinder.findView(rootView, id);
            if (pinView == null) {
                break missingId;
            }

            id = ViewIds.tvDescription;
            AppCompatTextView tvDescription = ViewFinder.findView(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = ViewIds.tvPhone;
            AppCompatTextView tvPhone = ViewFinder.findView(rootView, id);
            if (tvPhone == null) {
                break missingId;
            }

            id = ViewIds.tvTimer;
            AppCompatTextView tvTimer = ViewFinder.findView(rootView, id);
            if (tvTimer == null) {
                break missingId;
            }

            id = ViewIds.topLayout;
            ScrollView topLayout = ViewFinder.findView(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            // All ten lookups succeeded; the cast requires the root to be a ConstraintLayout.
            return new OtpScreenBinding((ConstraintLayout) rootView, btnConfirm, btnResend, clContent, fabLoading, pbLoading, pinView, tvDescription, tvPhone, tvTimer, topLayout);
        }
        // getResourceName resolves the id to a name for the message; an id these resources do not
        // know would make this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so the inflater can give the root layout parameters; attaching is
        // done by hand below.
        View root = inflater.inflate(LayoutIds.otpScreen, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException before any binding.
            parent.addView(root);
        }
        return bind(root);
    }
}

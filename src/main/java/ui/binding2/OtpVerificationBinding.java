/*
 * Binds the OTP verification screen: a header with its own binding, a title, an OtpView input and
 * a resend text, under a ConstraintLayout root. The one-argument inflate forwards a null parent
 * and no attaching to the three-argument form. That form inflates the layout, adds it to parent if
 * asked, and calls bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mukeshsolanki.OtpView;

import common.OtpHeaderBinding;
import views.ViewFinder;

public final class OtpVerificationBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final OtpHeaderBinding header;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final OtpView otpView;

    @NonNull
    public final TextView resendText;

    private OtpVerificationBinding(@NonNull ConstraintLayout rootView, @NonNull OtpHeaderBinding header, @NonNull TextView titleText, @NonNull OtpView otpView, @NonNull TextView resendText) {
        this.rootView = rootView;
        this.header = header;
        this.titleText = titleText;
        this.otpView = otpView;
        this.resendText = resendText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtpVerificationBinding bind(@NonNull View rootView) {
        int id;
        id = res.ViewIds.otpHeader;
        // The header is checked and bound first. OtpHeaderBinding is built before the title
        // lookup, so it is created even if a later view turns out to be missing.
        View headerView = ViewFinder.findView(rootView, id);
        if (headerView != null) {
            OtpHeaderBinding header = OtpHeaderBinding.bind(headerView);
            id = res.ViewIds.otpTitle;
            TextView titleText = (TextView) ViewFinder.findView(rootView, id);
            if (titleText != null) {
                id = res.ViewIds.otpView;
                OtpView otpView = (OtpView) ViewFinder.findView(rootView, id);
                if (otpView != null) {
                    // The resend text is found under ViewIds.messageText, the same id
                    // FrameTextBinding uses for its message, not under an id of its own.
                    id = res.ViewIds.messageText;
                    TextView resendText = (TextView) ViewFinder.findView(rootView, id);
                    if (resendText != null) {
                        return new OtpVerificationBinding((ConstraintLayout) rootView, header, titleText, otpView, resendText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static OtpVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflated root gets no layout parameters from a parent; the
        // caller sets them when it adds the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtpVerificationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(res.LayoutIds.otpVerification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

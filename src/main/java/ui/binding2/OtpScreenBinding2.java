/*
 * Binds the otp_screen layout, whose root is a ScrollView, into a holder of typed view references.
 * bind looks up eight children by ID in a fixed order, casts the root only after the first five
 * are found, and stops at the first missing one with a NullPointerException naming it. inflate
 * always inflates the layout detached, adds it to the parent itself if asked, and then binds it.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.mukeshsolanki.OtpView;
import com.priravik.feature.widget.TextAccentButton;

import res.LayoutIds;
import res.ViewIds;

public final class OtpScreenBinding2 {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton submitButton;

    @NonNull
    public final TextAccentButton bResend;

    @NonNull
    public final Barrier bSnackBorder;

    /**
     * Looked up under otp_view; its type comes from the com.mukeshsolanki library.
     */
    @NonNull
    public final OtpView pvCode;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Filled from the view found under otp_title.
     */
    @NonNull
    public final AppCompatTextView tvResendTimer;

    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * Filled from the view found under otp_message.
     */
    @NonNull
    public final AppCompatTextView tvCodeError;

    /**
     * Several parameters are stored under other field names: accentButton becomes bResend, barrier
     * becomes bSnackBorder, otpView becomes pvCode, titleText becomes tvResendTimer and
     * messageText becomes tvCodeError, so a field's name does not match the ID it was found under.
     */
    private OtpScreenBinding2(
            @NonNull ScrollView rootView,
            @NonNull MaterialButton submitButton,
            @NonNull TextAccentButton accentButton,
            @NonNull Barrier barrier,
            @NonNull OtpView otpView,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ScrollView scrollView,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView messageText
    ) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.bResend = accentButton;
        this.bSnackBorder = barrier;
        this.pvCode = otpView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.tvResendTimer = titleText;
        this.subtitleText = subtitleText;
        this.tvCodeError = messageText;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static OtpScreenBinding2 bind(@NonNull View rootView) {
        // Lookups go in this order, and only the first miss is reported, so changing the order
        // changes which ID appears when several views are missing.
        int id = ViewIds.submit_button;
        MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
        if (submitButton != null) {
            id = ViewIds.accent_button;
            TextAccentButton accentButton = ViewBindings.findChildViewById(rootView, id);
            if (accentButton != null) {
                id = ViewIds.otp_barrier;
                Barrier barrier = ViewBindings.findChildViewById(rootView, id);
                if (barrier != null) {
                    id = ViewIds.otp_view;
                    OtpView otpView = ViewBindings.findChildViewById(rootView, id);
                    if (otpView != null) {
                        id = ViewIds.otp_content_layout;
                        ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                        if (contentLayout != null) {
                            // The root view doubles as the scroll container
                            ScrollView scrollView = (ScrollView) rootView;
                            // The cast just above throws ClassCastException for a root that is not
                            // a ScrollView, but only after the first five lookups have succeeded.
                            id = ViewIds.otp_title;
                            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = ViewIds.otp_subtitle;
                                AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                if (subtitleText != null) {
                                    id = ViewIds.otp_message;
                                    AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
                                    if (messageText != null) {
                                        // scrollView is passed both as the root and as the
                                        // scrollView field, so getRoot() and scrollView return
                                        // the same object.
                                        return new OtpScreenBinding2(scrollView, submitButton, accentButton, barrier, otpView, contentLayout, scrollView, titleText, subtitleText, messageText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with otp_view missing, id was last set to otp_view before its null check
        // failed, so the message names otp_view and not otp_barrier.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OtpScreenBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        // Passing false to the inflater and calling addView separately keeps the returned view the
        // inflated ScrollView; a null root with attachToParent true fails at addView.
        View root2 = inflater.inflate(LayoutIds.otp_screen, root, false);
        if (attachToParent) {
            root.addView(root2);
        }
        return bind(root2);
    }
}

/*
 * Holds typed references to the ten child views of the buttons_text layout, plus its root, so
 * callers reach them without repeated lookups. inflate builds the layout from
 * LayoutIds.buttons_text, can add it to a parent, and passes the root to bind. bind looks up each
 * child by its ViewIds constant in a fixed order and builds the binding only when every lookup
 * succeeds. Every reference is final and is set once by the private constructor.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.TextAccentButton;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * View binding for a layout with several buttons, images and text views.
 */
public final class ButtonsTextBinding {
    @NonNull
    public final MaterialButton button1;

    @NonNull
    public final MaterialButton button2;

    @NonNull
    public final MaterialButton button3;

    @NonNull
    public final MaterialButton button4;

    @NonNull
    public final MaterialTextView captionText;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final ShapeableImageView image;

    @NonNull
    public final TextAccentButton primaryButton;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final MaterialTextView titleText;

    /**
     * Root of the inflated layout, reachable only through getRoot; bind casts the given root to
     * ConstraintLayout, so a layout with another root type fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Private, so instances come only from bind, which passes a found, non-null view for every
     * argument.
     */
    private ButtonsTextBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button1,
            @NonNull MaterialButton button2, @NonNull MaterialButton button3,
            @NonNull MaterialButton button4, @NonNull TextAccentButton primaryButton,
            @NonNull ShapeableImageView image, @NonNull AppCompatImageView icon,
            @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText,
            @NonNull MaterialTextView captionText) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.primaryButton = primaryButton;
        this.image = image;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonsTextBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params and any
        // attaching is done by hand below; when attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(LayoutIds.buttons_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the add, so if a child is missing the exception is thrown while the
        // root is already attached to parent.
        return bind(root);
    }

    @NonNull
    public static ButtonsTextBinding bind(@NonNull View rootView) {
        // id always holds the last ID looked up, so when the chain breaks it names the first view
        // not found; e.g. if button1 and button2 are found but button3 is null, control falls out
        // with id equal to ViewIds.button3.
        int id;
        id = ViewIds.button1;
        // Each result is cast straight to the expected class; a child with the right ID but
        // another class throws ClassCastException instead of the missing-view error below.
        MaterialButton materialButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
        if (materialButton != null) {
            id = ViewIds.button2;
            MaterialButton materialButton2 = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (materialButton2 != null) {
                id = ViewIds.button3;
                MaterialButton materialButton3 = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                if (materialButton3 != null) {
                    id = ViewIds.button4;
                    MaterialButton materialButton4 = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                    if (materialButton4 != null) {
                        id = ViewIds.primary_button;
                        TextAccentButton textAccentButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
                        if (textAccentButton != null) {
                            id = ViewIds.image;
                            ShapeableImageView shapeableImageView = (ShapeableImageView) ViewFinder.findChildViewById(rootView, id);
                            if (shapeableImageView != null) {
                                id = ViewIds.icon;
                                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                if (appCompatImageView != null) {
                                    id = ViewIds.title_text;
                                    MaterialTextView materialTextView = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
                                    if (materialTextView != null) {
                                        id = ViewIds.subtitle_text;
                                        MaterialTextView materialTextView2 = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
                                        if (materialTextView2 != null) {
                                            id = ViewIds.caption_text;
                                            MaterialTextView materialTextView3 = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
                                            if (materialTextView3 != null) {
                                                // Reached only when all ten lookups returned
                                                // non-null; the argument order follows the
                                                // constructor parameters, not the field
                                                // declarations.
                                                return new ButtonsTextBinding((ConstraintLayout) rootView, materialButton, materialButton2, materialButton3, materialButton4, textAccentButton, shapeableImageView, appCompatImageView, materialTextView, materialTextView2, materialTextView3);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name, in the
        // package:type/entry form, so the message identifies the first missing view by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

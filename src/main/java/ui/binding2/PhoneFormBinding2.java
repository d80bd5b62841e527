/*
 * Binds the views of a contact form layout with name, phone and email fields, exposing each one as
 * a typed public field. The static bind walks the root's children by id in a fixed order and
 * throws an exception naming the first id that cannot be found. inflate builds the layout from its
 * resource, optionally adds it to a parent, and passes the root to bind. One field,
 * frameContainer, is not looked up at all but taken from the root itself, so it always holds the
 * same view getRoot returns.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.feature.phones.PhoneEditText;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class PhoneFormBinding2 {
    /**
     * Private root, returned by getRoot; frameContainer refers to this same object, so both give
     * the same FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextAccentButton accentButton;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * The three input fields pair with the three TextInputLayout fields further down; each kind is
     * found by its own id, so bind checks both halves separately.
     */
    @NonNull
    public final TextInputEditText nameInput;

    /**
     * Declared as the project's PhoneEditText type, so the view under ViewIds.phoneInput must be
     * that class or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final PhoneEditText phoneInput;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final AppCompatImageView iconStart;

    @NonNull
    public final AppCompatImageView iconEnd;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Same object as rootView; bind assigns it from the root cast, not from a child lookup.
     */
    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final RecyclerView itemsList;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View divider;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextInputLayout phoneLayout;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final TextView priceText;

    /**
     * Private; bind is the only caller and passes a non-null value in every position, which keeps
     * the NonNull marks on the fields true.
     */
    private PhoneFormBinding2(@NonNull FrameLayout rootView, @NonNull TextAccentButton accentButton,
            @NonNull FloatingActionButton fab, @NonNull LinearLayout contentLayout,
            @NonNull TextInputEditText nameInput, @NonNull PhoneEditText phoneInput,
            @NonNull TextInputEditText emailInput, @NonNull TextView titleText,
            @NonNull ConstraintLayout containerLayout, @NonNull AppCompatImageView iconStart,
            @NonNull AppCompatImageView iconEnd, @NonNull LinearLayout footerLayout,
            @NonNull FrameLayout frameContainer, @NonNull RecyclerView itemsList,
            @NonNull TextView subtitleText, @NonNull View divider, @NonNull NestedScrollView scrollView,
            @NonNull TextInputLayout nameLayout, @NonNull TextInputLayout phoneLayout,
            @NonNull TextInputLayout emailLayout, @NonNull TextView hintText,
            @NonNull TextView errorText, @NonNull TextView counterText, @NonNull TextView priceText) {
        this.rootView = rootView;
        this.accentButton = accentButton;
        this.fab = fab;
        this.contentLayout = contentLayout;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.titleText = titleText;
        this.containerLayout = containerLayout;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.footerLayout = footerLayout;
        this.frameContainer = frameContainer;
        this.itemsList = itemsList;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.scrollView = scrollView;
        this.nameLayout = nameLayout;
        this.phoneLayout = phoneLayout;
        this.emailLayout = emailLayout;
        this.hintText = hintText;
        this.errorText = errorText;
        this.counterText = counterText;
        this.priceText = priceText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The local id is overwritten before each lookup, so on failure it still holds the id that
     * came back null and the message names exactly that view. Views are checked in declaration
     * order, stopping at the first miss; if both emailInput and hintText are missing, only
     * ViewIds.emailInput is reported.
     */
    @NonNull
    public static PhoneFormBinding2 bind(@NonNull View rootView) {
        int id;
        // The labeled block makes every failed check jump past the return straight to the throw
        // below, keeping one error path for all twenty-two lookups.
        missingId: {
            id = ViewIds.accentButton;
            // The cast runs before the null check; a null result passes through it, but a view of
            // another class under this id throws ClassCastException here.
            TextAccentButton accentButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
            if (accentButton == null) {
                break missingId;
            }

            id = ViewIds.fab;
            FloatingActionButton fab = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = ViewIds.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.nameInput;
            TextInputEditText nameInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = ViewIds.phoneInput;
            PhoneEditText phoneInput = (PhoneEditText) ViewFinder.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = ViewIds.emailInput;
            TextInputEditText emailInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            // The title, subtitle, container and scroll view use form-specific ids, unlike most
            // other lookups here, which use plain ids.
            id = ViewIds.formTitleText;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.formContainerLayout;
            ConstraintLayout containerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = ViewIds.iconStart;
            AppCompatImageView iconStart = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (iconStart == null) {
                break missingId;
            }

            id = ViewIds.iconEnd;
            AppCompatImageView iconEnd = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (iconEnd == null) {
                break missingId;
            }

            id = ViewIds.footerLayout;
            LinearLayout footerLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // The root is taken as the container directly; no id is written and no null check
            // runs, so this step cannot trigger the missing-view path. Because id is left as
            // ViewIds.footerLayout, a later miss still reports its own id, since each later lookup
            // sets id first. A root that is not a FrameLayout throws ClassCastException here,
            // before the remaining lookups.
            FrameLayout frameContainer = (FrameLayout) rootView;

            id = ViewIds.itemsList;
            RecyclerView itemsList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (itemsList == null) {
                break missingId;
            }

            id = ViewIds.formSubtitleText;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.divider;
            View divider = ViewFinder.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.formScrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.nameLayout;
            TextInputLayout nameLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = ViewIds.phoneLayout;
            TextInputLayout phoneLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
            if (phoneLayout == null) {
                break missingId;
            }

            id = ViewIds.emailLayout;
            TextInputLayout emailLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = ViewIds.hintText;
            TextView hintText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = ViewIds.errorText;
            TextView errorText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = ViewIds.counterText;
            TextView counterText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (counterText == null) {
                break missingId;
            }

            id = ViewIds.priceText;
            TextView priceText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root is cast to FrameLayout again for
            // the first argument, so rootView and frameContainer end up as the same reference.
            return new PhoneFormBinding2((FrameLayout) rootView, accentButton, fab, contentLayout,
                    nameInput, phoneInput, emailInput, titleText, containerLayout, iconStart,
                    iconEnd, footerLayout, frameContainer, itemsList, subtitleText, divider,
                    scrollView, nameLayout, phoneLayout, emailLayout, hintText, errorText,
                    counterText, priceText);
        }
        // getResourceName turns the integer id into a readable name for the message; an id that
        // matches no resource makes this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Only the three-argument form exists, so callers without a parent pass null and false.
     */
    @NonNull
    public static PhoneFormBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false and then calling addView lets the parent supply layout params
        // without attaching during inflation. When attachToParent is true, parent must be
        // non-null, since addView is called on it directly.
        View root = inflater.inflate(LayoutIds.phoneForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding right after inflation means a layout missing any required id fails at this
        // point.
        return bind(root);
    }
}

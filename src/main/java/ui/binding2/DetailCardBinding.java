/*
 * Binds the detail card layout. The FrameLayout root holds a scroll view, several RelativeLayout
 * rows, text views for titles, values, actions and footers, an icon, a badge frame and an included
 * progress section bound through ProgressBarBinding. Both inflate forms pass the new root to bind,
 * which resolves eighteen children by id in a fixed order and throws on the first one missing.
 * imageFrame is not looked up; it is the root itself, so getRoot and imageFrame return the same
 * FrameLayout.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class DetailCardBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final FrameLayout badgeFrame;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ProgressBarBinding includedRow;

  /**
   * This is the same object as the root view; bind assigns it without a lookup.
   */
  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final RelativeLayout firstRow;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout secondRow;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView footerNote;

  @NonNull
  public final TextView footerSubtext;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RelativeLayout thirdRow;

  @NonNull
  public final TextView valueText;

  /**
   * The twenty parameters are positional and many share a type, so swapping two TextView or
   * RelativeLayout arguments still compiles. Check bind's call against this order.
   */
  private DetailCardBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView icon,
      @NonNull RelativeLayout actionLayout, @NonNull TextView actionText,
      @NonNull TextView captionText, @NonNull FrameLayout badgeFrame,
      @NonNull LinearLayout contentLayout, @NonNull ProgressBarBinding includedRow,
      @NonNull FrameLayout imageFrame, @NonNull RelativeLayout firstRow,
      @NonNull RelativeLayout headerLayout, @NonNull RelativeLayout secondRow,
      @NonNull ScrollView scrollView, @NonNull TextView subtitleText, @NonNull TextView titleText,
      @NonNull TextView footerNote, @NonNull TextView footerSubtext, @NonNull TextView footerText,
      @NonNull RelativeLayout thirdRow, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.icon = icon;
    this.actionLayout = actionLayout;
    this.actionText = actionText;
    this.captionText = captionText;
    this.badgeFrame = badgeFrame;
    this.contentLayout = contentLayout;
    this.includedRow = includedRow;
    this.imageFrame = imageFrame;
    this.firstRow = firstRow;
    this.headerLayout = headerLayout;
    this.secondRow = secondRow;
    this.scrollView = scrollView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.footerNote = footerNote;
    this.footerSubtext = footerSubtext;
    this.footerText = footerText;
    this.thirdRow = thirdRow;
    this.valueText = valueText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(LayoutIds.detailCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // titleText comes from ViewIds.detailTitle, and footerText later comes from
      // ViewIds.detailFooter, so these two fields are named unlike their ids.
      id = ViewIds.detailTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.badgeFrame;
      FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = ViewIds.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The included row uses ViewIds.progressSection, the same id as ActionPanelBinding's
      // included section, and both are wrapped with ProgressBarBinding.
      id = ViewIds.progressSection;
      View includedRow = ViewBindings.findChildViewById(rootView, id);
      if (includedRow == null) {
        break missingId;
      }
      ProgressBarBinding binding_includedRow = ProgressBarBinding.bind(includedRow);

      // There is no lookup or null check here: the root is cast directly. A root that is not a
      // FrameLayout throws ClassCastException at this point, before the remaining lookups run.
      FrameLayout imageFrame = (FrameLayout) rootView;

      id = ViewIds.actionLayout;
      RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The three rows are checked first to third, so a layout missing more than one row reports
      // the earliest of them.
      id = ViewIds.firstRow;
      RelativeLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = ViewIds.secondRow;
      RelativeLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = ViewIds.thirdRow;
      RelativeLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Footer views are looked up last, the footer text before the subtext and the note, which
      // decides which id an error names when several are absent.
      id = ViewIds.detailFooter;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.footerSubtext;
      TextView footerSubtext = ViewBindings.findChildViewById(rootView, id);
      if (footerSubtext == null) {
        break missingId;
      }

      id = ViewIds.footerNote;
      TextView footerNote = ViewBindings.findChildViewById(rootView, id);
      if (footerNote == null) {
        break missingId;
      }

      // This cast repeats the one made for imageFrame on the same root, so it cannot fail once
      // that one has passed.
      return new DetailCardBinding((FrameLayout) rootView, icon, actionLayout, actionText,
          captionText, badgeFrame, contentLayout, binding_includedRow, imageFrame, firstRow,
          headerLayout, secondRow, scrollView, subtitleText, titleText, footerNote, footerSubtext,
          footerText, thirdRow, valueText);
    }
    // This is reached only after a break, with id still set to the failed lookup; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

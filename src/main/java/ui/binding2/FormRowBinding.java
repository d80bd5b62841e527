/*
 * Binds a form row whose root LinearLayout holds a title, an image, an accent action button and
 * three text views. Only bind is offered, so the view tree must already exist, for example inside
 * an enclosing layout. bind checks the title first, then the image, the button and the texts in
 * order, and throws at the first id that finds nothing.
 */
package ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.priravik.feature.widget.TextAccentButton;

import res.ViewIds;
import views.ViewFinder;

public final class FormRowBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points to the same object as rootView: bind casts the root itself rather than looking up a
   * separate child.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextAccentButton actionButton;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  private FormRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull AppCompatImageView imageView, @NonNull TextView titleText,
      @NonNull TextAccentButton actionButton, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormRowBinding bind(@NonNull View rootView) {
    int id;
    id = ViewIds.formTitle;
    TextView titleText = (TextView) ViewFinder.findView(rootView, id);
    if (titleText != null) {
      // The cast happens right after the title is found, so a root that is not a LinearLayout
      // fails here with ClassCastException before the remaining lookups run.
      LinearLayout contentLayout = (LinearLayout) rootView;
      id = ViewIds.formImage;
      AppCompatImageView imageView = (AppCompatImageView) ViewFinder.findView(rootView, id);
      if (imageView != null) {
        id = ViewIds.formAction;
        TextAccentButton actionButton = (TextAccentButton) ViewFinder.findView(rootView, id);
        if (actionButton != null) {
          id = ViewIds.formFirstText;
          TextView firstText = (TextView) ViewFinder.findView(rootView, id);
          if (firstText != null) {
            id = ViewIds.formSecondText;
            TextView secondText = (TextView) ViewFinder.findView(rootView, id);
            if (secondText != null) {
              id = ViewIds.formThirdText;
              TextView thirdText = (TextView) ViewFinder.findView(rootView, id);
              if (thirdText != null) {
                return new FormRowBinding((LinearLayout) rootView, contentLayout, imageView, titleText, actionButton, firstText, secondText, thirdText);
              }
            }
          }
        }
      }
    }
    // Example: if the title, image and button are found but formFirstText is missing, id stays at
    // ViewIds.formFirstText, and getResourceName turns it into the full resource name for the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Wraps an inflated card layout whose root is a CardView, giving typed, non-null handles to its
 * check box, icon and four text views. Callers get an instance from inflate, which builds the
 * layout and hands it to bind, or from bind directly on an existing view. bind looks up each child
 * by id in a fixed order and stops at the first one that is absent. Fields are final and set once
 * by the private constructor, which only bind calls, after every lookup has succeeded.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.checkbox.MaterialCheckBox;

import ids.LayoutIds;
import ids.ViewIds;
import views.ViewFinder;

public final class CheckableCardItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialCheckBox checkBox;

  /**
   * Same object as the root: bind gets it by casting the root view, not by looking up a child.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView tertiaryText;

  @NonNull
  public final TextView captionText;

  private CheckableCardItemBinding(@NonNull CardView rootView, @NonNull MaterialCheckBox checkBox,
      @NonNull CardView cardView, @NonNull AppCompatImageView iconImage,
      @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull TextView tertiaryText, @NonNull TextView captionText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.cardView = cardView;
    this.iconImage = iconImage;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.captionText = captionText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The parent goes to the inflater even when not attaching so it can supply layout params, but
   * attaching is left to addView here; attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static CheckableCardItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.checkableCardItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableCardItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out of this block leaves id naming
    // exactly the view that was missing.
    missingId: {
      id = ViewIds.checkBox;
      MaterialCheckBox checkBox = ViewFinder.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      CardView cardView = (CardView) rootView;

      id = ViewIds.cardIconImage;
      AppCompatImageView iconImage = ViewFinder.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.primaryText;
      TextView primaryText = ViewFinder.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      TextView secondaryText = ViewFinder.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView tertiaryText = ViewFinder.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView captionText = ViewFinder.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      return new CheckableCardItemBinding((CardView) rootView, checkBox, cardView, iconImage,
          primaryText, secondaryText, tertiaryText, captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

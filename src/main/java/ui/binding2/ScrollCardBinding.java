/*
 * Binds a scrolling card layout whose ScrollView root contains a card, an inner ConstraintLayout,
 * an icon, a list and three text views. inflate builds the tree from LayoutIds.scrollCard and
 * calls bind. bind finds each child by ID in a fixed order and throws a NullPointerException for
 * the first missing one. The root ScrollView is also exposed as scrollView.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class ScrollCardBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Found under the cardTitle ID; subtitleView is found under cardSubtitle.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ConstraintLayout card2;

  @NonNull
  public final TextView footerView;

  /**
   * Identical to the private root, since bind stores the cast root view here too.
   */
  @NonNull
  public final ScrollView scrollView;

  private ScrollCardBinding(@NonNull ScrollView rootView, @NonNull RecyclerView list,
                            @NonNull AppCompatImageView icon, @NonNull TextView titleView,
                            @NonNull TextView subtitleView, @NonNull CardView card,
                            @NonNull ConstraintLayout card2, @NonNull TextView footerView,
                            @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.list = list;
    this.icon = icon;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.card = card;
    this.card2 = card2;
    this.footerView = footerView;
    this.scrollView = scrollView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.scrollCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups start with card2, then card, icon, list, the two title texts and footerView. If
      // card and list are both missing, the message names card.
      ConstraintLayout card2;
      card2 = (ConstraintLayout) ViewFinder.findChild(rootView, ViewIds.card2);
      if (card2 == null) {
        id = ViewIds.card2;
        break missingId;
      }

      CardView card;
      card = (CardView) ViewFinder.findChild(rootView, ViewIds.card);
      if (card == null) {
        id = ViewIds.card;
        break missingId;
      }

      AppCompatImageView icon;
      icon = (AppCompatImageView) ViewFinder.findChild(rootView, ViewIds.icon);
      if (icon == null) {
        id = ViewIds.icon;
        break missingId;
      }

      RecyclerView list;
      list = (RecyclerView) ViewFinder.findChild(rootView, ViewIds.list);
      if (list == null) {
        id = ViewIds.list;
        break missingId;
      }

      TextView titleView;
      titleView = (TextView) ViewFinder.findChild(rootView, ViewIds.cardTitle);
      if (titleView == null) {
        id = ViewIds.cardTitle;
        break missingId;
      }

      TextView subtitleView;
      subtitleView = (TextView) ViewFinder.findChild(rootView, ViewIds.cardSubtitle);
      if (subtitleView == null) {
        id = ViewIds.cardSubtitle;
        break missingId;
      }

      TextView footerView;
      footerView = (TextView) ViewFinder.findChild(rootView, ViewIds.footerView);
      if (footerView == null) {
        id = ViewIds.footerView;
        break missingId;
      }

      // The root is cast only after every child was found. It throws ClassCastException if the
      // root is not a ScrollView.
      ScrollView scrollView = (ScrollView) rootView;

      // scrollView fills both the root and scrollView parameters.
      return new ScrollCardBinding(scrollView, list, icon, titleView, subtitleView, card,
          card2, footerView, scrollView);
    }
    // id holds the resource ID of the first missing child when control arrives here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an order-details layout rooted in a FrameLayout, exposing an action button, two images,
 * nested layouts, three progress bars, an item list, three text views and a scroll view. Instances
 * come from the one-argument inflate, which delegates with no parent, from the three-argument
 * inflate, or from bind on an existing view; both inflate overloads end in bind. bind fetches each
 * of thirteen children by id in a fixed order, and the first missing one aborts with a
 * NullPointerException naming its resource, so no partly filled binding is built.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.TextAccentButton;

import ids.LayoutIds;
import ids.ViewIds;
import views.ViewFinder;

public final class OrderDetailsBinding {
  /**
   * Distinct from contentLayout: both are FrameLayouts, but this one is the inflated root itself
   * while contentLayout is a child found by id.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextAccentButton actionButton;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final CustomProgressBar firstProgressBar;

  @NonNull
  public final CustomProgressBar secondProgressBar;

  @NonNull
  public final CustomProgressBar thirdProgressBar;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Filled from the captionText id rather than an id named after this field.
   */
  @NonNull
  public final TextView footerText;

  @NonNull
  public final ScrollView scrollView;

  private OrderDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull TextAccentButton actionButton, @NonNull AppCompatImageView iconImage,
      @NonNull FrameLayout contentLayout, @NonNull AppCompatImageView avatarImage,
      @NonNull LinearLayout detailsLayout, @NonNull CustomProgressBar firstProgressBar,
      @NonNull CustomProgressBar secondProgressBar, @NonNull CustomProgressBar thirdProgressBar,
      @NonNull RecyclerView itemsRecyclerView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView footerText, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.avatarImage = avatarImage;
    this.detailsLayout = detailsLayout;
    this.firstProgressBar = firstProgressBar;
    this.secondProgressBar = secondProgressBar;
    this.thirdProgressBar = thirdProgressBar;
    this.itemsRecyclerView = itemsRecyclerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.scrollView = scrollView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * For callers with no parent: with a null parent and attach false, addView is never reached and
   * the root gets no parent-derived layout params.
   */
  @NonNull
  public static OrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the new layout root; attaching, when asked, is
    // done by addView below and then requires a non-null parent.
    View root = inflater.inflate(LayoutIds.orderDetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so on a break id still names the view just found
    // missing; if only scrollView is absent, twelve lookups succeed and the message names the
    // scrollView resource.
    missingId: {
      id = ViewIds.actionButton;
      TextAccentButton actionButton = ViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      AppCompatImageView iconImage = ViewFinder.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      FrameLayout contentLayout = ViewFinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.avatarImage;
      AppCompatImageView avatarImage = ViewFinder.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.detailsLayout;
      LinearLayout detailsLayout = ViewFinder.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = ViewIds.firstProgressBar;
      CustomProgressBar firstProgressBar = ViewFinder.findChildViewById(rootView, id);
      if (firstProgressBar == null) {
        break missingId;
      }

      id = ViewIds.secondProgressBar;
      CustomProgressBar secondProgressBar = ViewFinder.findChildViewById(rootView, id);
      if (secondProgressBar == null) {
        break missingId;
      }

      id = ViewIds.thirdProgressBar;
      CustomProgressBar thirdProgressBar = ViewFinder.findChildViewById(rootView, id);
      if (thirdProgressBar == null) {
        break missingId;
      }

      id = ViewIds.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewFinder.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView footerText = ViewFinder.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      ScrollView scrollView = ViewFinder.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a FrameLayout surfaces as
      // ClassCastException only when every child was found.
      return new OrderDetailsBinding((FrameLayout) rootView, actionButton, iconImage, contentLayout,
          avatarImage, detailsLayout, firstProgressBar, secondProgressBar, thirdProgressBar,
          itemsRecyclerView, titleText, subtitleText, footerText, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

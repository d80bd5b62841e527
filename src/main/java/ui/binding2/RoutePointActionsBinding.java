/*
 * Binds the item_route_point layout into typed fields: a LinearLayout root holding two buttons, a
 * floating action button, a progress bar, an image, three RoutePointView children and a label.
 * inflate builds the tree, attaches it only on request and calls bind. bind looks up nine children
 * in a fixed order, reuses the root as contentLayout, and throws, naming the first id it cannot
 * find. Constructor parameters are named after the layout ids, while the public fields use other
 * names; the two are matched only by position.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.TextAccentButton;

import app.R;
import views.ViewFinder;

public final class RoutePointActionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton intercityButton;

  @NonNull
  public final TextAccentButton sectionButton;

  @NonNull
  public final FloatingActionButton submitButton;

  @NonNull
  public final CustomProgressBar imageLoader;

  @NonNull
  public final AppCompatImageView ivPicture;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RoutePointView rpvFrom;

  @NonNull
  public final RoutePointView rpvTo;

  @NonNull
  public final RoutePointView rpvTime;

  @NonNull
  public final TextView statusText;

  /**
   * Parameters map to fields by position: primaryButton to intercityButton, secondaryButton to
   * sectionButton, fab to submitButton, progressBar to imageLoader and iconView to ivPicture. The
   * start, middle and end route points go to rpvFrom, rpvTo and rpvTime. Reordering the three
   * RoutePointView arguments in bind would still compile but would swap the views.
   */
  private RoutePointActionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton primaryButton, @NonNull TextAccentButton secondaryButton,
      @NonNull FloatingActionButton fab, @NonNull CustomProgressBar progressBar,
      @NonNull AppCompatImageView iconView, @NonNull LinearLayout contentLayout,
      @NonNull RoutePointView routePointStart, @NonNull RoutePointView routePointMiddle,
      @NonNull RoutePointView routePointEnd, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.intercityButton = primaryButton;
    this.sectionButton = secondaryButton;
    this.submitButton = fab;
    this.imageLoader = progressBar;
    this.ivPicture = iconView;
    this.contentLayout = contentLayout;
    this.rpvFrom = routePointStart;
    this.rpvTo = routePointMiddle;
    this.rpvTime = routePointEnd;
    this.statusText = statusText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutePointActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. addView follows as a separate step and requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_route_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutePointActionsBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.primary_btn;
      MaterialButton primaryButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_btn;
      TextAccentButton secondaryButton =
          (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CustomProgressBar progressBar =
          (CustomProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.icon_view;
      AppCompatImageView iconView = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The root is cast here, after five lookups, so a root that is not a LinearLayout throws
      // ClassCastException before the route point views are checked.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.route_point_start;
      RoutePointView routePointStart = (RoutePointView) ViewFinder.findChildViewById(rootView, id);
      if (routePointStart == null) {
        break missingId;
      }

      id = R.id.route_point_middle;
      RoutePointView routePointMiddle = (RoutePointView) ViewFinder.findChildViewById(rootView, id);
      if (routePointMiddle == null) {
        break missingId;
      }

      id = R.id.route_point_end;
      RoutePointView routePointEnd = (RoutePointView) ViewFinder.findChildViewById(rootView, id);
      if (routePointEnd == null) {
        break missingId;
      }

      // statusText is resolved from the label_text id.
      id = R.id.label_text;
      TextView statusText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new RoutePointActionsBinding((LinearLayout) rootView, primaryButton, secondaryButton,
          fab, progressBar, iconView, contentLayout, routePointStart, routePointMiddle,
          routePointEnd, statusText);
    }
    // getResourceName turns the failed id into its package:id/entry name. The message therefore
    // names the first absent view, for example route_point_middle when the start point exists but
    // the middle one does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_refresh_list layout, whose root must be a ConstraintLayout, into
 * typed fields for a list with swipe refresh. inflate builds the tree without attaching it, adds
 * it to the parent only on request, and passes the root to bind. bind resolves six required
 * children by id and wraps the header and shimmer children in ProgressBarBinding and
 * ShimmerBinding. The root is exposed twice, through getRoot and the contentLayout field, which
 * hold the same object.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priravik.feature.widget.RecyclerViewLoadingSupport;
import com.priravik.feature.widget.TextAccentButton;

import app.R;
import views.ViewFinder;

public final class ListRefreshBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextAccentButton bCreateRegularOrder;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressBarBinding header;

  @NonNull
  public final RecyclerViewLoadingSupport listView;

  @NonNull
  public final ShimmerBinding footer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  private ListRefreshBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextAccentButton actionButton, @NonNull ConstraintLayout contentLayout,
      @NonNull ProgressBarBinding header, @NonNull RecyclerViewLoadingSupport listView,
      @NonNull ShimmerBinding footer, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    // The view with id action_btn is stored under the field name bCreateRegularOrder; the
    // constructor parameter and the field differ only in name.
    this.bCreateRegularOrder = actionButton;
    this.contentLayout = contentLayout;
    this.header = header;
    this.listView = listView;
    this.footer = footer;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout parameters. Attachment happens below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRefreshBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.action_btn;
      TextAccentButton actionButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root cast happens after the action_btn lookup. A root that is not a ConstraintLayout
      // therefore fails with ClassCastException once that button is found, and never reaches the
      // missing-id message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.header;
      View header = ViewFinder.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ProgressBarBinding headerBinding = ProgressBarBinding.bind(header);

      id = R.id.list_view;
      RecyclerViewLoadingSupport listView =
          (RecyclerViewLoadingSupport) ViewFinder.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.shimmer;
      View footer = ViewFinder.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      ShimmerBinding footerBinding = ShimmerBinding.bind(footer);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh =
          (SwipeRefreshLayout) ViewFinder.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ListRefreshBinding((ConstraintLayout) rootView, actionButton, contentLayout,
          headerBinding, listView, footerBinding, swipeRefresh, titleText);
    }
    // getResourceName returns the id in package:type/entry form, so a missing shimmer view, for
    // example, yields a message ending in :id/shimmer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

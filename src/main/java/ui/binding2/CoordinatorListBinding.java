/*
 * Binds the views of the fragment_coordinator_list layout into typed fields. inflate builds the
 * tree from the layout, adds it to a parent only on request, and hands the root to bind. bind
 * finds five children by id in a fixed order and wraps header_include and header in their own
 * binding objects. The private constructor sets every field once, so an instance exists only if
 * all five lookups succeeded; otherwise bind throws, naming the first id it could not find.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.TextAccentButton;

import app.R;
import common.TopBlockBinding;
import views.ViewFinder;

public final class CoordinatorListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TopBlockBinding headerInclude;

  @NonNull
  public final TextAccentButton actionButton;

  @NonNull
  public final ProgressBarBinding itemHeader;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final RecyclerView recyclerView;

  private CoordinatorListBinding(@NonNull FrameLayout rootView,
      @NonNull TopBlockBinding headerInclude, @NonNull TextAccentButton actionButton,
      @NonNull ProgressBarBinding itemHeader, @NonNull CoordinatorLayout coordinator,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerInclude = headerInclude;
    this.actionButton = actionButton;
    this.itemHeader = itemHeader;
    this.coordinator = coordinator;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and comes
    // back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false lets the inflater build layout parameters for
    // that parent while leaving attachment to the next step; when attachToParent is true the
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_coordinator_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorListBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    // A break leaves this block, skips the constructor and falls through to the throw, with id
    // still holding the lookup that failed. Because the lookups run in a fixed order, a layout
    // missing both list_action_btn and recycler_view reports list_action_btn.
    missingId: {
      id = R.id.header_include;
      View headerInclude = ViewFinder.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      TopBlockBinding headerIncludeBinding = TopBlockBinding.bind(headerInclude);

      id = R.id.list_action_btn;
      TextAccentButton actionButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.header;
      View itemHeader = ViewFinder.findChildViewById(rootView, id);
      if (itemHeader == null) {
        break missingId;
      }
      ProgressBarBinding itemHeaderBinding = ProgressBarBinding.bind(itemHeader);

      id = R.id.coordinator;
      CoordinatorLayout coordinator =
          (CoordinatorLayout) ViewFinder.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new CoordinatorListBinding((FrameLayout) rootView, headerIncludeBinding, actionButton,
          itemHeaderBinding, coordinator, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

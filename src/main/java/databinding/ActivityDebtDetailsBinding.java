package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.binding2.FabBlocks;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the activity_debt_details layout views: the toolbar, the list of the
 * debt's trips and the loader over it; every field is non-null after bind.
 */
public final class ActivityDebtDetailsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FabBlocks.TopBlockBinding toolbarLayout;

  private ActivityDebtDetailsBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loader,
      @NonNull RecyclerView recyclerView, @NonNull FabBlocks.TopBlockBinding toolbarLayout) {
    this.rootView = rootView;
    this.loader = loader;
    this.recyclerView = recyclerView;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebtDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebtDetailsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_debt_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebtDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.loader;
      ProgressBar loader = ViewFinder.findView(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewFinder.findView(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayoutView = ViewFinder.findView(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      FabBlocks.TopBlockBinding toolbarLayout = FabBlocks.TopBlockBinding.bind(toolbarLayoutView);

      return new ActivityDebtDetailsBinding((LinearLayout) rootView, loader, recyclerView,
          toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

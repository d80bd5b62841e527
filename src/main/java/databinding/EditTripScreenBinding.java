package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.RoutePointView;
import com.priravik.priravik.feature.options.OptionsListView;
import ui.binding2.FabBlocks;
import ui.binding2.ProgressBarBinding;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the edit_trip_screen layout views, the trip editing screen: the toolbar
 * and its shadow, the scrolling content with the from and to points, the extra points, the route,
 * favourite and options blocks, the details panel at the bottom and the loading layers; every
 * field is non-null after bind.
 */
public final class EditTripScreenBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditTripCategoriesBinding categoriesBinding;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditTripDetailsBinding detailsBinding;

  @NonNull
  public final ProgressBarBinding loadingLayout;

  @NonNull
  public final View loadingPlaceholder;

  @NonNull
  public final OptionsListView optionsList;

  @NonNull
  public final RecyclerView pointsList;

  @NonNull
  public final EditTripRouteBinding routeBinding;

  @NonNull
  public final RoutePointView rpvFrom;

  @NonNull
  public final RoutePointView rpvTo;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FabBlocks.TopBlockBinding toolbarBinding;

  @NonNull
  public final View toolbarShadow;

  private EditTripScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditTripCategoriesBinding categoriesBinding, @NonNull LinearLayout containerLayout,
      @NonNull LinearLayout content, @NonNull EditTripDetailsBinding detailsBinding,
      @NonNull ProgressBarBinding loadingLayout, @NonNull View loadingPlaceholder,
      @NonNull OptionsListView optionsList, @NonNull RecyclerView pointsList,
      @NonNull EditTripRouteBinding routeBinding, @NonNull RoutePointView rpvFrom,
      @NonNull RoutePointView rpvTo, @NonNull ScrollView scrollView,
      @NonNull FabBlocks.TopBlockBinding toolbarBinding, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.categoriesBinding = categoriesBinding;
    this.containerLayout = containerLayout;
    this.content = content;
    this.detailsBinding = detailsBinding;
    this.loadingLayout = loadingLayout;
    this.loadingPlaceholder = loadingPlaceholder;
    this.optionsList = optionsList;
    this.pointsList = pointsList;
    this.routeBinding = routeBinding;
    this.rpvFrom = rpvFrom;
    this.rpvTo = rpvTo;
    this.scrollView = scrollView;
    this.toolbarBinding = toolbarBinding;
    this.toolbarShadow = toolbarShadow;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTripScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTripScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_trip_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTripScreenBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.categoriesBinding;
      View categoriesBindingView = ViewFinder.findView(rootView, id);
      if (categoriesBindingView == null) {
        break missingId;
      }
      EditTripCategoriesBinding categoriesBinding = EditTripCategoriesBinding.bind(categoriesBindingView);

      id = R.id.containerLayout;
      LinearLayout containerLayout = ViewFinder.findView(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewFinder.findView(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.detailsBinding;
      View detailsBindingView = ViewFinder.findView(rootView, id);
      if (detailsBindingView == null) {
        break missingId;
      }
      EditTripDetailsBinding detailsBinding = EditTripDetailsBinding.bind(detailsBindingView);

      id = R.id.loadingLayout;
      View loadingLayoutView = ViewFinder.findView(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      ProgressBarBinding loadingLayout = ProgressBarBinding.bind(loadingLayoutView);

      id = R.id.loadingPlaceholder;
      View loadingPlaceholder = ViewFinder.findView(rootView, id);
      if (loadingPlaceholder == null) {
        break missingId;
      }

      id = R.id.optionsList;
      OptionsListView optionsList = ViewFinder.findView(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      id = R.id.pointsList;
      RecyclerView pointsList = ViewFinder.findView(rootView, id);
      if (pointsList == null) {
        break missingId;
      }

      id = R.id.routeBinding;
      View routeBindingView = ViewFinder.findView(rootView, id);
      if (routeBindingView == null) {
        break missingId;
      }
      EditTripRouteBinding routeBinding = EditTripRouteBinding.bind(routeBindingView);

      id = R.id.rpvFrom;
      RoutePointView rpvFrom = ViewFinder.findView(rootView, id);
      if (rpvFrom == null) {
        break missingId;
      }

      id = R.id.rpvTo;
      RoutePointView rpvTo = ViewFinder.findView(rootView, id);
      if (rpvTo == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewFinder.findView(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbarBinding;
      View toolbarBindingView = ViewFinder.findView(rootView, id);
      if (toolbarBindingView == null) {
        break missingId;
      }
      FabBlocks.TopBlockBinding toolbarBinding = FabBlocks.TopBlockBinding.bind(toolbarBindingView);

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewFinder.findView(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      return new EditTripScreenBinding((CoordinatorLayout) rootView, categoriesBinding,
          containerLayout, content, detailsBinding, loadingLayout, loadingPlaceholder, optionsList,
          pointsList, routeBinding, rpvFrom, rpvTo, scrollView, toolbarBinding, toolbarShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

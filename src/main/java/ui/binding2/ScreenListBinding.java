/*
 * Binds a layout rooted at a LinearLayout holding an EditText, a RecyclerView, two TextViews,
 * several LinearLayouts and AppCompatImageViews, two progress bars and two nested bindings. bind
 * resolves fourteen ids in a fixed order and stops at the first absent one. It wraps the views at
 * headerToolbar and progressOverlay in ProgressBinding and ProgressOverlayBinding. Field names
 * differ from the ids they were found under, so the constructor's mapping shows which view each
 * field holds. There is no getRoot or inflate, so callers supply an inflated view.
 */
package ui.binding2;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.PriravikProgressBar;

import resources.ViewIds;
import shared.ProgressBinding;
import views.ViewFinder;

public final class ScreenListBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view found under ViewIds.avatarView.
   */
  @NonNull
  public final AppCompatImageView bindRideBtn;

  /**
   * Holds the view found under ViewIds.clearSearch.
   */
  @NonNull
  public final LinearLayout chatFooterMessage;

  /**
   * A ProgressBinding built from the view at ViewIds.headerToolbar.
   */
  @NonNull
  public final ProgressBinding toolbarBinding;

  /**
   * Holds ViewIds.insetsView; boundTrip below holds ViewIds.parentView.
   */
  @NonNull
  public final LinearLayout chatFooter;

  @NonNull
  public final LinearLayout boundTrip;

  /**
   * Holds ViewIds.subtitleHeaderView, while chatFooterMessageTitle holds ViewIds.titleHeaderView.
   */
  @NonNull
  public final TextView chatFooterMessageText;

  @NonNull
  public final TextView chatFooterMessageTitle;

  @NonNull
  public final EditText searchInput;

  /**
   * Holds ViewIds.recyclerView; clearButton holds ViewIds.reset, and loadingBar holds
   * ViewIds.searchProgress.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final AppCompatImageView clearButton;

  @NonNull
  public final CustomProgressBar loadingBar;

  /**
   * A ProgressOverlayBinding built from the view at ViewIds.progressOverlay.
   */
  @NonNull
  public final ProgressOverlayBinding emptyStateBinding;

  /**
   * Holds ViewIds.contentLayout.
   */
  @NonNull
  public final LinearLayout emptyChat;

  /**
   * Found under ViewIds.progressBar and bound directly as a PriravikProgressBar, not wrapped in a
   * binding.
   */
  @NonNull
  public final PriravikProgressBar progressBar;

  /**
   * Parameters are named after the ids they came from and stored under the field names declared
   * above; keep both lists in the same order when adding a view.
   */
  private ScreenListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView avatarView,
      @NonNull LinearLayout clearSearch, @NonNull ProgressBinding headerToolbar,
      @NonNull LinearLayout insetsView, @NonNull LinearLayout parentView,
      @NonNull TextView subtitleHeaderView, @NonNull TextView titleHeaderView, @NonNull EditText searchInput,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatImageView reset,
      @NonNull CustomProgressBar searchProgress, @NonNull ProgressOverlayBinding progressOverlay,
      @NonNull LinearLayout contentLayout, @NonNull PriravikProgressBar progressBar) {
    this.rootView = rootView;
    this.bindRideBtn = avatarView;
    this.chatFooterMessage = clearSearch;
    this.toolbarBinding = headerToolbar;
    this.chatFooter = insetsView;
    this.boundTrip = parentView;
    this.chatFooterMessageText = subtitleHeaderView;
    this.chatFooterMessageTitle = titleHeaderView;
    this.searchInput = searchInput;
    this.itemList = recyclerView;
    this.clearButton = reset;
    this.loadingBar = searchProgress;
    this.emptyStateBinding = progressOverlay;
    this.emptyChat = contentLayout;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ScreenListBinding bind(@NonNull View rootView) {
    // Set before each of the fourteen lookups; for example, a layout missing only searchInput
    // leaves id at ViewIds.searchInput, and the message names that resource.
    int id;
    missingId: {
      id = ViewIds.avatarView;
      AppCompatImageView avatarView = ViewFinder.findView(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = ViewIds.clearSearch;
      LinearLayout clearSearch = ViewFinder.findView(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = ViewIds.headerToolbar;
      View headerToolbar = ViewFinder.findView(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      // The nested bind runs before insetsView and the later ids are checked, so anything it
      // throws surfaces first.
      ProgressBinding binding_headerToolbar = ProgressBinding.bind(headerToolbar);

      id = ViewIds.insetsView;
      LinearLayout insetsView = ViewFinder.findView(rootView, id);
      if (insetsView == null) {
        break missingId;
      }

      id = ViewIds.parentView;
      LinearLayout parentView = ViewFinder.findView(rootView, id);
      if (parentView == null) {
        break missingId;
      }

      id = ViewIds.subtitleHeaderView;
      TextView subtitleHeaderView = ViewFinder.findView(rootView, id);
      if (subtitleHeaderView == null) {
        break missingId;
      }

      id = ViewIds.titleHeaderView;
      TextView titleHeaderView = ViewFinder.findView(rootView, id);
      if (titleHeaderView == null) {
        break missingId;
      }

      id = ViewIds.searchInput;
      EditText searchInput = ViewFinder.findView(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewFinder.findView(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.reset;
      AppCompatImageView reset = ViewFinder.findView(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = ViewIds.searchProgress;
      CustomProgressBar searchProgress = ViewFinder.findView(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = ViewIds.progressOverlay;
      View progressOverlayView = ViewFinder.findView(rootView, id);
      if (progressOverlayView == null) {
        break missingId;
      }

      // Wrapped before contentLayout and progressBar are looked up.
      ProgressOverlayBinding binding_progressOverlay = ProgressOverlayBinding.bind(progressOverlayView);

      id = ViewIds.contentLayout;
      LinearLayout contentLayout = ViewFinder.findView(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      PriravikProgressBar progressBar = ViewFinder.findView(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires a LinearLayout root.
      return new ScreenListBinding((LinearLayout) rootView, avatarView, clearSearch, binding_headerToolbar, insetsView, parentView, subtitleHeaderView, titleHeaderView, searchInput, recyclerView, reset, searchProgress, binding_progressOverlay, contentLayout, progressBar);
    }
    // getResourceName converts the id to a name for the message; an id these resources do not know
    // would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

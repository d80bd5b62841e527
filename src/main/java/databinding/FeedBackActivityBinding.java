package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.RecyclerViewLoadingSupport;
import com.priravik.feature.widget.ShimmerPriravikLayout;
import com.priravik.feature.widget.TextAccentButton;

import res.R;
import ui.binding2.FabBlocks;
import views.ViewFinder;

/**
 * Holds typed references to the feed_back_activity layout views: the app bar, the tickets list with
 * its loading placeholders, the empty-list block, the footer with its login button, and the add
 * button; every field is non-null after bind.
 */
public final class FeedBackActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  @NonNull
  public final FabBlocks.TopBlockBinding appBar;

  @NonNull
  public final BlockBinding bottomBlock;

  @NonNull
  public final LinearLayout feedbackTickets;

  @NonNull
  public final FooterBinding footerBlock;

  @NonNull
  public final RecyclerViewLoadingSupport listView;

  @NonNull
  public final StateBinding stateBlock;

  private FeedBackActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton actionButton, @NonNull FabBlocks.TopBlockBinding appBar,
      @NonNull BlockBinding bottomBlock, @NonNull LinearLayout feedbackTickets,
      @NonNull FooterBinding footerBlock, @NonNull RecyclerViewLoadingSupport listView,
      @NonNull StateBinding stateBlock) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.appBar = appBar;
    this.bottomBlock = bottomBlock;
    this.feedbackTickets = feedbackTickets;
    this.footerBlock = footerBlock;
    this.listView = listView;
    this.stateBlock = stateBlock;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedBackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBackActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.feed_back_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBackActivityBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.actionButton;
      FloatingActionButton actionButton = ViewFinder.findView(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.appBar;
      View appBarView = ViewFinder.findView(rootView, id);
      if (appBarView == null) {
        break missingId;
      }
      FabBlocks.TopBlockBinding appBar = FabBlocks.TopBlockBinding.bind(appBarView);

      id = R.id.bottomBlock;
      View bottomBlockView = ViewFinder.findView(rootView, id);
      if (bottomBlockView == null) {
        break missingId;
      }
      BlockBinding bottomBlock = BlockBinding.bind(bottomBlockView);

      id = R.id.feedbackTickets;
      LinearLayout feedbackTickets = ViewFinder.findView(rootView, id);
      if (feedbackTickets == null) {
        break missingId;
      }

      id = R.id.footerBlock;
      View footerBlockView = ViewFinder.findView(rootView, id);
      if (footerBlockView == null) {
        break missingId;
      }
      FooterBinding footerBlock = FooterBinding.bind(footerBlockView);

      id = R.id.listView;
      RecyclerViewLoadingSupport listView = ViewFinder.findView(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.stateBlock;
      View stateBlockView = ViewFinder.findView(rootView, id);
      if (stateBlockView == null) {
        break missingId;
      }
      StateBinding stateBlock = StateBinding.bind(stateBlockView);

      return new FeedBackActivityBinding((CoordinatorLayout) rootView, actionButton, appBar,
          bottomBlock, feedbackTickets, footerBlock, listView, stateBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The feedback_block layout: a picture over a text, shown when there are no tickets.
   */
  public static final class BlockBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView animation;

    @NonNull
    public final TextView title;

    private BlockBinding(@NonNull LinearLayout rootView, @NonNull ImageView animation,
        @NonNull TextView title) {
      this.rootView = rootView;
      this.animation = animation;
      this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static BlockBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.animation;
        ImageView animation = ViewFinder.findView(rootView, id);
        if (animation == null) {
          break missingId;
        }

        id = R.id.title;
        TextView title = ViewFinder.findView(rootView, id);
        if (title == null) {
          break missingId;
        }

        return new BlockBinding((LinearLayout) rootView, animation, title);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

  /**
   * The feedback_footer layout: the block's picture and text, plus the login offer for a user who
   * is not signed in.
   */
  public static final class FooterBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView animation;

    @NonNull
    public final TextAccentButton loginButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout unauthorizedLayout;

    private FooterBinding(@NonNull LinearLayout rootView, @NonNull ImageView animation,
        @NonNull TextAccentButton loginButton, @NonNull TextView title,
        @NonNull LinearLayout unauthorizedLayout) {
      this.rootView = rootView;
      this.animation = animation;
      this.loginButton = loginButton;
      this.title = title;
      this.unauthorizedLayout = unauthorizedLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static FooterBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.animation;
        ImageView animation = ViewFinder.findView(rootView, id);
        if (animation == null) {
          break missingId;
        }

        id = R.id.loginButton;
        TextAccentButton loginButton = ViewFinder.findView(rootView, id);
        if (loginButton == null) {
          break missingId;
        }

        id = R.id.title;
        TextView title = ViewFinder.findView(rootView, id);
        if (title == null) {
          break missingId;
        }

        id = R.id.unauthorizedLayout;
        LinearLayout unauthorizedLayout = ViewFinder.findView(rootView, id);
        if (unauthorizedLayout == null) {
          break missingId;
        }

        return new FooterBinding((LinearLayout) rootView, animation, loginButton, title,
            unauthorizedLayout);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

  /**
   * The feedback_state layout: the shimmer that holds the list's loading placeholders.
   */
  public static final class StateBinding {
    @NonNull
    private final ShimmerPriravikLayout rootView;

    @NonNull
    public final LinearLayout container;

    private StateBinding(@NonNull ShimmerPriravikLayout rootView, @NonNull LinearLayout container) {
      this.rootView = rootView;
      this.container = container;
    }

    @NonNull
    public ShimmerPriravikLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static StateBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.container;
        LinearLayout container = ViewFinder.findView(rootView, id);
        if (container == null) {
          break missingId;
        }

        return new StateBinding((ShimmerPriravikLayout) rootView, container);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}

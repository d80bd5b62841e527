package ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import res.R;
import views.ViewFinder;

/**
 * The bindings of the layouts that the FAB screens include; every field is non-null after bind.
 */
public final class FabBlocks {
  private FabBlocks() {
  }

  public static final class TopBlockBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    private TopBlockBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar) {
      this.rootView = rootView;
      this.toolbar = toolbar;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static TopBlockBinding bind(@NonNull View rootView) {
      int id;
      // id tracks the current lookup, so a break reports the first missing view.
      missingId: {
        id = R.id.toolbar;
        Toolbar toolbar = ViewFinder.findView(rootView, id);
        if (toolbar == null) {
          break missingId;
        }

        return new TopBlockBinding((FrameLayout) rootView, toolbar);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

  public static final class BottomBlockBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView title;

    private BottomBlockBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull TextView title) {
      this.rootView = rootView;
      this.image = image;
      this.title = title;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static BottomBlockBinding bind(@NonNull View rootView) {
      int id;
      // id tracks the current lookup, so a break reports the first missing view.
      missingId: {
        id = R.id.image;
        ImageView image = ViewFinder.findView(rootView, id);
        if (image == null) {
          break missingId;
        }

        id = R.id.title;
        TextView title = ViewFinder.findView(rootView, id);
        if (title == null) {
          break missingId;
        }

        return new BottomBlockBinding((FrameLayout) rootView, image, title);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

  public static final class HeaderBinding {
    @NonNull
    private final FrameLayout rootView;

    private HeaderBinding(@NonNull FrameLayout rootView) {
      this.rootView = rootView;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static HeaderBinding bind(@NonNull View rootView) {
      if (rootView == null) {
        throw new NullPointerException("rootView");
      }
      return new HeaderBinding((FrameLayout) rootView);
    }
  }

  public static final class BottomSheetBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton zoomIn;

    @NonNull
    public final MaterialButton zoomOut;

    private BottomSheetBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton zoomIn,
        @NonNull MaterialButton zoomOut) {
      this.rootView = rootView;
      this.zoomIn = zoomIn;
      this.zoomOut = zoomOut;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static BottomSheetBinding bind(@NonNull View rootView) {
      int id;
      // id tracks the current lookup, so a break reports the first missing view.
      missingId: {
        id = R.id.zoomIn;
        MaterialButton zoomIn = ViewFinder.findView(rootView, id);
        if (zoomIn == null) {
          break missingId;
        }

        id = R.id.zoomOut;
        MaterialButton zoomOut = ViewFinder.findView(rootView, id);
        if (zoomOut == null) {
          break missingId;
        }

        return new BottomSheetBinding((FrameLayout) rootView, zoomIn, zoomOut);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}

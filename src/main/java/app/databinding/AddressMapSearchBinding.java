package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.MapMarkerView;
import com.priravik.feature.widget.TextAccentButton;

import app.R;

/**
 * The map screen of the address search (layout address_map_search): the map container with its
 * centre marker and progress, the reset button, the map controls and the address panel.
 */
public final class AddressMapSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flMapContainer;

  @NonNull
  public final MapMarkerView mmvMarker;

  @NonNull
  public final ProgressBar pbMapProgress;

  @NonNull
  public final ImageButton bReset;

  @NonNull
  public final MapControlsBinding bottomSheet;

  @NonNull
  public final AddressPanelBinding panel;

  private AddressMapSearchBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flMapContainer,
      @NonNull MapMarkerView mmvMarker, @NonNull ProgressBar pbMapProgress,
      @NonNull ImageButton bReset, @NonNull MapControlsBinding bottomSheet,
      @NonNull AddressPanelBinding panel) {
    this.rootView = rootView;
    this.flMapContainer = flMapContainer;
    this.mmvMarker = mmvMarker;
    this.pbMapProgress = pbMapProgress;
    this.bReset = bReset;
    this.bottomSheet = bottomSheet;
    this.panel = panel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressMapSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.address_map_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressMapSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flMapContainer;
      FrameLayout flMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (flMapContainer == null) {
        break missingId;
      }

      id = R.id.mmvMarker;
      MapMarkerView mmvMarker = ViewBindings.findChildViewById(rootView, id);
      if (mmvMarker == null) {
        break missingId;
      }

      id = R.id.pbMapProgress;
      ProgressBar pbMapProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbMapProgress == null) {
        break missingId;
      }

      id = R.id.bReset;
      ImageButton bReset = ViewBindings.findChildViewById(rootView, id);
      if (bReset == null) {
        break missingId;
      }

      // The two included layouts are found by their include ids and bound from their roots.
      id = R.id.bottomSheet;
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      MapControlsBinding bottomSheetBinding = MapControlsBinding.bind(bottomSheet);

      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      AddressPanelBinding panelBinding = AddressPanelBinding.bind(panel);

      return new AddressMapSearchBinding((FrameLayout) rootView, flMapContainer, mmvMarker,
          pbMapProgress, bReset, bottomSheetBinding, panelBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The map controls (layout address_map_controls): driver position, zoom in, zoom out and my
   * location.
   */
  public static final class MapControlsBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton driverPosition;

    @NonNull
    public final ImageButton zoomIn;

    @NonNull
    public final ImageButton zoomOut;

    @NonNull
    public final ImageButton myLocation;

    private MapControlsBinding(@NonNull View rootView, @NonNull ImageButton driverPosition,
        @NonNull ImageButton zoomIn, @NonNull ImageButton zoomOut,
        @NonNull ImageButton myLocation) {
      this.rootView = rootView;
      this.driverPosition = driverPosition;
      this.zoomIn = zoomIn;
      this.zoomOut = zoomOut;
      this.myLocation = myLocation;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }

    @NonNull
    public static MapControlsBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.driverPosition;
        ImageButton driverPosition = ViewBindings.findChildViewById(rootView, id);
        if (driverPosition == null) {
          break missingId;
        }

        id = R.id.zoomIn;
        ImageButton zoomIn = ViewBindings.findChildViewById(rootView, id);
        if (zoomIn == null) {
          break missingId;
        }

        id = R.id.zoomOut;
        ImageButton zoomOut = ViewBindings.findChildViewById(rootView, id);
        if (zoomOut == null) {
          break missingId;
        }

        id = R.id.myLocation;
        ImageButton myLocation = ViewBindings.findChildViewById(rootView, id);
        if (myLocation == null) {
          break missingId;
        }

        return new MapControlsBinding(rootView, driverPosition, zoomIn, zoomOut, myLocation);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

  /**
   * The address panel under the map (layout address_map_panel): title, icon, three text lines and
   * the action button.
   */
  public static final class AddressPanelBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextAccentButton actionButton;

    private AddressPanelBinding(@NonNull View rootView, @NonNull TextView titleText,
        @NonNull ImageView iconView, @NonNull TextView firstText, @NonNull TextView secondText,
        @NonNull TextView thirdText, @NonNull TextAccentButton actionButton) {
      this.rootView = rootView;
      this.titleText = titleText;
      this.iconView = iconView;
      this.firstText = firstText;
      this.secondText = secondText;
      this.thirdText = thirdText;
      this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }

    @NonNull
    public static AddressPanelBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.titleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
          break missingId;
        }

        id = R.id.iconView;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView == null) {
          break missingId;
        }

        id = R.id.firstText;
        TextView firstText = ViewBindings.findChildViewById(rootView, id);
        if (firstText == null) {
          break missingId;
        }

        id = R.id.secondText;
        TextView secondText = ViewBindings.findChildViewById(rootView, id);
        if (secondText == null) {
          break missingId;
        }

        id = R.id.thirdText;
        TextView thirdText = ViewBindings.findChildViewById(rootView, id);
        if (thirdText == null) {
          break missingId;
        }

        id = R.id.actionButton;
        TextAccentButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) {
          break missingId;
        }

        return new AddressPanelBinding(rootView, titleText, iconView, firstText, secondText,
            thirdText, actionButton);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}

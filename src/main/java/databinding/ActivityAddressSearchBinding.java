package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.MapMarkerView;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the activity_address_search layout views; every field is non-null
 * after bind.
 */
public final class ActivityAddressSearchBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final MapMarkerView mapMarker;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RecyclerView addressList;

  @NonNull
  public final View locationButton;

  private ActivityAddressSearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mapContainer, @NonNull MapMarkerView mapMarker,
      @NonNull EditText searchInput, @NonNull RecyclerView addressList,
      @NonNull View locationButton) {
    this.rootView = rootView;
    this.mapContainer = mapContainer;
    this.mapMarker = mapMarker;
    this.searchInput = searchInput;
    this.addressList = addressList;
    this.locationButton = locationButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressSearchBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_address_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressSearchBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewFinder.findView(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapMarker;
      MapMarkerView mapMarker = ViewFinder.findView(rootView, id);
      if (mapMarker == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewFinder.findView(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.addressList;
      RecyclerView addressList = ViewFinder.findView(rootView, id);
      if (addressList == null) {
        break missingId;
      }

      id = R.id.locationButton;
      View locationButton = ViewFinder.findView(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      return new ActivityAddressSearchBinding((FrameLayout) rootView, mapContainer, mapMarker,
          searchInput, addressList, locationButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

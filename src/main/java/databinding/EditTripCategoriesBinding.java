package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the edit_trip_categories layout views: the favourite's name field and
 * the row of its colours; every field is non-null after bind.
 */
public final class EditTripCategoriesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout colorsGroup;

  @NonNull
  public final TextView etName;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextInputLayout tilName;

  private EditTripCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout colorsGroup, @NonNull TextView etName, @NonNull RecyclerView list,
      @NonNull TextInputLayout tilName) {
    this.rootView = rootView;
    this.colorsGroup = colorsGroup;
    this.etName = etName;
    this.list = list;
    this.tilName = tilName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTripCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTripCategoriesBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_trip_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTripCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.colorsGroup;
      LinearLayout colorsGroup = ViewFinder.findView(rootView, id);
      if (colorsGroup == null) {
        break missingId;
      }

      id = R.id.etName;
      TextView etName = ViewFinder.findView(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewFinder.findView(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tilName;
      TextInputLayout tilName = ViewFinder.findView(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      return new EditTripCategoriesBinding((LinearLayout) rootView, colorsGroup, etName, list,
          tilName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

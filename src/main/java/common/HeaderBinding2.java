package common;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the views of the included common_header2 layout; every field is non-null after bind.
 */
public final class HeaderBinding2 {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final EditText etName;

  @NonNull
  public final RecyclerView colorList;

  private HeaderBinding2(@NonNull FrameLayout rootView, @NonNull TextInputLayout nameLayout, @NonNull EditText etName, @NonNull RecyclerView colorList) {
    this.rootView = rootView;
    this.nameLayout = nameLayout;
    this.etName = etName;
    this.colorList = colorList;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding2 bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewFinder.findView(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewFinder.findView(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.colorList;
      RecyclerView colorList = ViewFinder.findView(rootView, id);
      if (colorList == null) {
        break missingId;
      }

      return new HeaderBinding2((FrameLayout) rootView, nameLayout, etName, colorList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

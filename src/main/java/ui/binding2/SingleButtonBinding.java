/*
 * Binds the view_single_button layout, a FrameLayout holding one MaterialButton with id btn_view,
 * into the countrySpinner field. inflate builds the tree and optionally attaches it, and bind
 * either finds the button or throws, naming btn_view.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import app.R;
import views.ViewFinder;

public final class SingleButtonBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the btn_view button; the field name does not match the id and is kept as it stands.
   */
  @NonNull
  public final MaterialButton countrySpinner;

  private SingleButtonBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.countrySpinner = actionButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because the view is added with
    // addView after inflation.
    View root = inflater.inflate(R.layout.view_single_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleButtonBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_view;
      MaterialButton actionButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new SingleButtonBinding((FrameLayout) rootView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

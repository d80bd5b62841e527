package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the actionItem layout views; every field is non-null after bind.
 */
public final class ActionItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View customPoint;

  @NonNull
  public final View orderWithoutAddress;

  private ActionItemBinding(@NonNull ConstraintLayout rootView, @NonNull View customPoint, @NonNull View orderWithoutAddress) {
    this.rootView = rootView;
    this.customPoint = customPoint;
    this.orderWithoutAddress = orderWithoutAddress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.actionItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.customPoint;
      View customPoint = ViewFinder.findView(rootView, id);
      if (customPoint == null) {
        break missingId;
      }

      id = R.id.orderWithoutAddress;
      View orderWithoutAddress = ViewFinder.findView(rootView, id);
      if (orderWithoutAddress == null) {
        break missingId;
      }

      return new ActionItemBinding((ConstraintLayout) rootView, customPoint, orderWithoutAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

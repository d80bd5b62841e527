/*
 * Binds the toolbar_logo layout into typed fields: a ConstraintLayout root holding a frame, a logo
 * image, a divider and a Toolbar. inflate either builds the tree alone or adds it to a parent,
 * then always goes through bind. bind finds the four children by id in a fixed order and throws,
 * naming the first one that is absent.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priravik.feature.widget.LogoImageVIew;

import app.R;
import views.ViewFinder;

public final class LogoToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LogoImageVIew logo;

  /**
   * Bound from the id named view, which bind looks up as a plain View with no cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Toolbar toolbar;

  private LogoToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull LogoImageVIew logo, @NonNull View divider, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.frame = frame;
    this.logo = logo;
    this.divider = divider;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the root is built without parent
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoToolbarBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.frame;
      FrameLayout frame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.logo;
      LogoImageVIew logo = (LogoImageVIew) ViewFinder.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.view;
      View divider = ViewFinder.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-id message.
      return new LogoToolbarBinding((ConstraintLayout) rootView, frame, logo, divider, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

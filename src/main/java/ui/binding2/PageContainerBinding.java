/*
 * Binds the container_page layout, rooted in a FrameLayout, into a content frame plus two nested
 * bindings. inflate builds the tree and optionally adds it to a parent before handing the root to
 * bind. bind resolves content_frame, header and footer in that order and throws, naming the first
 * missing id.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.R;
import common.TopBlockBinding;
import views.ViewFinder;

public final class PageContainerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ProgressBarBinding header;

  /**
   * Wraps the view with id footer in a TopBlockBinding, so it is typed as that binding and not as
   * a bare View.
   */
  @NonNull
  public final TopBlockBinding footer;

  private PageContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull ProgressBarBinding header, @NonNull TopBlockBinding footer) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.header = header;
    this.footer = footer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since it receives addView; with false
    // the returned root has no parent.
    View root = inflater.inflate(R.layout.container_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageContainerBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewFinder.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view is wrapped as soon as it is found, before the footer lookup, so anything
      // ProgressBarBinding.bind throws happens ahead of the footer check.
      ProgressBarBinding headerBinding = ProgressBarBinding.bind(header);

      id = R.id.footer;
      View footer = ViewFinder.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      TopBlockBinding footerBinding = TopBlockBinding.bind(footer);

      return new PageContainerBinding((FrameLayout) rootView, contentFrame, headerBinding,
          footerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

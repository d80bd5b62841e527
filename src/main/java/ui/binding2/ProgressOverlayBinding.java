/*
 * Binds an overlay layout on a ConstraintLayout root: two floating action buttons with title
 * texts, a progress bar, a frame container, a third text and two barriers. bind looks up nine
 * children in a fixed order, passes them to the constructor in that same order, and throws at the
 * first one that is missing. There is no inflate method, so the layout must be inflated elsewhere
 * and handed to bind.
 */
package ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.CustomProgressBar;

import res.ViewIds;
import views.ViewFinder;

public final class ProgressOverlayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view found under ViewIds.overlayFirstText.
   */
  @NonNull
  public final TextView fabCallTitle;

  @NonNull
  public final Barrier firstBarrier;

  @NonNull
  public final Barrier secondBarrier;

  @NonNull
  public final FloatingActionButton fabCall;

  @NonNull
  public final CustomProgressBar progressBar;

  /**
   * Filled from the view found under ViewIds.overlaySecondText.
   */
  @NonNull
  public final TextView fabChatTitle;

  /**
   * Filled from the view found under ViewIds.secondFab; fabCall comes from ViewIds.actionFab.
   */
  @NonNull
  public final FloatingActionButton fabChatToDriver;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView thirdText;

  /**
   * Parameters follow the lookup order in bind, not the field order, and their names differ from
   * the field names. Swapping two arguments of the same type, such as the two TextViews or the two
   * barriers, still compiles but binds the wrong views.
   */
  private ProgressOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull FloatingActionButton actionFab, @NonNull CustomProgressBar progressBar, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull FloatingActionButton secondFab, @NonNull FrameLayout frameContainer, @NonNull Barrier firstBarrier, @NonNull TextView thirdText, @NonNull Barrier secondBarrier) {
    this.rootView = rootView;
    this.fabCallTitle = firstText;
    this.firstBarrier = firstBarrier;
    this.secondBarrier = secondBarrier;
    this.fabCall = actionFab;
    this.progressBar = progressBar;
    this.fabChatTitle = secondText;
    this.fabChatToDriver = secondFab;
    this.frameContainer = frameContainer;
    this.thirdText = thirdText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressOverlayBinding bind(@NonNull View rootView) {
    int id;
      id = ViewIds.actionFab;
      FloatingActionButton actionFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
    if (actionFab != null) {
      id = ViewIds.overlayProgress;
        CustomProgressBar progressBar = (CustomProgressBar) ViewFinder.findView(rootView, id);
      if (progressBar != null) {
        id = ViewIds.overlayFirstText;
        TextView firstText = (TextView) ViewFinder.findView(rootView, id);
        if (firstText != null) {
          id = ViewIds.overlaySecondText;
            TextView secondText = (TextView) ViewFinder.findView(rootView, id);
          if (secondText != null) {
            id = ViewIds.secondFab;
              FloatingActionButton secondFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
            if (secondFab != null) {
              id = ViewIds.frameContainer;
                FrameLayout frameContainer = (FrameLayout) ViewFinder.findView(rootView, id);
              if (frameContainer != null) {
                id = ViewIds.firstBarrier;
                  // Barriers are layout helpers, yet each is looked up by id and is required like
                  // the visible children.
                  Barrier firstBarrier = (Barrier) ViewFinder.findView(rootView, id);
                if (firstBarrier != null) {
                  id = ViewIds.overlayThirdText;
                    TextView thirdText = (TextView) ViewFinder.findView(rootView, id);
                  if (thirdText != null) {
                    id = ViewIds.secondBarrier;
                      Barrier secondBarrier = (Barrier) ViewFinder.findView(rootView, id);
                    if (secondBarrier != null) {
                      return new ProgressOverlayBinding((ConstraintLayout) rootView, actionFab, progressBar, firstText, secondText, secondFab, frameContainer, firstBarrier, thirdText, secondBarrier);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // id holds the last id assigned, which is the one whose lookup returned null. For example, a
    // missing thirdText reports ViewIds.overlayThirdText.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

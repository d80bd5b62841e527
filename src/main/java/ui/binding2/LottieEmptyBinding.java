/*
 * Wraps a view that is already inflated and whose root is a LinearLayout. There is no inflate
 * method, so callers supply the root to bind. bind finds the action button, the message text and
 * the Lottie animation view by id and throws, naming the first one missing. The root itself also
 * serves as contentLayout.
 */
package ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.priravik.feature.widget.TextAccentButton;

import app.R;
import views.ViewFinder;

public final class LottieEmptyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextAccentButton actionButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Always the same object as the root returned by getRoot, because bind assigns the cast root to
   * both.
   */
  @NonNull
  public final LinearLayout contentLayout;

  private LottieEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull TextAccentButton actionButton, @NonNull TextView messageText,
      @NonNull LottieAnimationView animationView, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.messageText = messageText;
    this.animationView = animationView;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieEmptyBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.empty_action_btn;
      TextAccentButton actionButton = (TextAccentButton) ViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.message_txt;
      TextView messageText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView =
          (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // No lookup happens here: contentLayout is the root cast to LinearLayout. A different root
      // type therefore throws ClassCastException at this point, after the three id lookups have
      // succeeded.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new LottieEmptyBinding((LinearLayout) rootView, actionButton, messageText,
          animationView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

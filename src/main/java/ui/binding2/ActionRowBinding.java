/*
 * Binds the action-row layout: a header, an accent button and two text views, each found by id
 * under the root. It follows the same lookup chain as the accent-button row without the image, and
 * likewise exposes getRoot and an inflate that delegates to bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.TextAccentButton;

import common.HeaderBinding;
import res.ViewIds;
import views.ViewFinder;

public final class ActionRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final TextAccentButton textAccentButton;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private ActionRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextAccentButton textAccentButton, @NonNull HeaderBinding header,
      @NonNull TextView firstText, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.textAccentButton = textAccentButton;
    this.header = header;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionRowBinding bind(@NonNull View rootView) {
    int id;
    id = ViewIds.accentButton;
    TextAccentButton textAccentButton = (TextAccentButton) ViewFinder.findView(rootView, id);
    if (textAccentButton != null) {
      id = ViewIds.header;
      View headerView = ViewFinder.findView(rootView, id);
      if (headerView != null) {
        // The header is wrapped in its own HeaderBinding right away, so callers reach its children
        // through header rather than through the raw view.
        HeaderBinding header = HeaderBinding.bind(headerView);
        id = ViewIds.labelText;
        TextView firstText = (TextView) ViewFinder.findView(rootView, id);
        if (firstText != null) {
          id = ViewIds.valueText;
          TextView secondText = (TextView) ViewFinder.findView(rootView, id);
          if (secondText != null) {
            // Reached only after all four lookups return non-null. The root cast throws
            // ClassCastException if the bound view is not a LinearLayout.
            return new ActionRowBinding((LinearLayout) rootView, textAccentButton, header, firstText, secondText);
          }
        }
      }
    }
    // firstText is looked up with ViewIds.labelText and secondText with ViewIds.valueText, so the
    // message names those resource ids, not the field names.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static ActionRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(res.LayoutIds.actionRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

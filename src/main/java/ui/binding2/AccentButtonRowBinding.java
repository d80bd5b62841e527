/*
 * Holds typed references to the views of the accent-button row layout, so callers avoid repeated
 * id lookups. Either inflate creates the layout and hands it to bind, or bind is called on a root
 * that is already inflated. bind looks up each required child by id, builds the nested header
 * binding, and returns an instance only when every view is present. The references are final and
 * set once, so an instance always points at the tree it was bound to.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.priravik.feature.widget.TextAccentButton;

import common.HeaderBinding;
import res.ViewIds;
import views.ViewFinder;

public final class AccentButtonRowBinding {
  /**
   * The view that bind was given, kept as a LinearLayout and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final TextAccentButton textAccentButton;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  private AccentButtonRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextAccentButton textAccentButton, @NonNull HeaderBinding header,
      @NonNull AppCompatImageView imageView, @NonNull TextView labelText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.textAccentButton = textAccentButton;
    this.header = header;
    this.imageView = imageView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccentButtonRowBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so on failure the exception names the first view
    // that was not found. For example, if the image is absent, id still holds ViewIds.accentImage
    // when the throw runs.
    int id;
    id = ViewIds.accentButton;
    TextAccentButton textAccentButton = (TextAccentButton) ViewFinder.findView(rootView, id);
    if (textAccentButton != null) {
      id = ViewIds.header;
      View headerView = ViewFinder.findView(rootView, id);
      if (headerView != null) {
        HeaderBinding header = HeaderBinding.bind(headerView);
          id = ViewIds.accentImage;
          AppCompatImageView imageView = (AppCompatImageView) ViewFinder.findView(rootView, id);
        if (imageView != null) {
          id = ViewIds.labelText;
            TextView labelText = (TextView) ViewFinder.findView(rootView, id);
          if (labelText != null) {
            id = ViewIds.valueText;
              TextView valueText = (TextView) ViewFinder.findView(rootView, id);
            if (valueText != null) {
              return new AccentButtonRowBinding((LinearLayout) rootView, textAccentButton, header, imageView, labelText, valueText);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static AccentButtonRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout parameters, and addView
    // below attaches the root only when asked. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(res.LayoutIds.accentButtonRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

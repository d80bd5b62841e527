/*
 * Binds the row_switch layout, a LinearLayout root, into a header binding, a row panel, a
 * SwitchCompat and two further LinearLayout sections. inflate builds the tree, adds it to a parent
 * only on request, and calls bind. bind resolves five children by id in a fixed order, wraps
 * header_include in a TopBlockBinding, and throws, naming the first missing id.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.R;
import common.TopBlockBinding;
import views.ViewFinder;

public final class SwitchRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBlockBinding headerInclude;

  @NonNull
  public final LinearLayout biometricUnlockPanel;

  @NonNull
  public final SwitchCompat switchControl;

  @NonNull
  public final LinearLayout changePin;

  @NonNull
  public final LinearLayout clearPin;

  /**
   * Parameters match fields by position: rowContent goes to biometricUnlockPanel, firstSection to
   * changePin and secondSection to clearPin. The last two share a type, so swapping them in bind
   * would still compile but would bind the wrong sections.
   */
  private SwitchRowBinding(@NonNull LinearLayout rootView,
      @NonNull TopBlockBinding headerInclude, @NonNull LinearLayout rowContent,
      @NonNull SwitchCompat switchControl, @NonNull LinearLayout firstSection,
      @NonNull LinearLayout secondSection) {
    this.rootView = rootView;
    this.headerInclude = headerInclude;
    this.biometricUnlockPanel = rowContent;
    this.switchControl = switchControl;
    this.changePin = firstSection;
    this.clearPin = secondSection;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    // Each step keeps the id it looks up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.header_include;
      View headerInclude = ViewFinder.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // The include is wrapped as soon as it is found, so TopBlockBinding.bind runs before the
      // remaining four lookups.
      TopBlockBinding headerIncludeBinding = TopBlockBinding.bind(headerInclude);

      id = R.id.row_content;
      LinearLayout rowContent = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (rowContent == null) {
        break missingId;
      }

      id = R.id.switch_control;
      SwitchCompat switchControl = (SwitchCompat) ViewFinder.findChildViewById(rootView, id);
      if (switchControl == null) {
        break missingId;
      }

      id = R.id.layout_primary;
      LinearLayout firstSection = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }

      id = R.id.layout_secondary;
      LinearLayout secondSection = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (secondSection == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all five lookups succeed; any other root
      // type throws ClassCastException instead of the missing-id message.
      return new SwitchRowBinding((LinearLayout) rootView, headerIncludeBinding, rowContent,
          switchControl, firstSection, secondSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

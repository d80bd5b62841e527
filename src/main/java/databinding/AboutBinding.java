package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the about layout views: the copyright page's text; every field is
 * non-null after bind.
 */
public final class AboutBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutCopyrightText;

  private AboutBinding(@NonNull ScrollView rootView, @NonNull TextView aboutCopyrightText) {
    this.rootView = rootView;
    this.aboutCopyrightText = aboutCopyrightText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.aboutCopyrightText;
      TextView aboutCopyrightText = ViewFinder.findView(rootView, id);
      if (aboutCopyrightText == null) {
        break missingId;
      }

      return new AboutBinding((ScrollView) rootView, aboutCopyrightText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

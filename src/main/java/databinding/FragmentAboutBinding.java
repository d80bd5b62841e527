package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the fragment_about layout views: the version and site lines, the about
 * text with its loading shimmer, the legal information line and the list of about items; every
 * field is non-null after bind.
 */
public final class FragmentAboutBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView aboutRecycler;

  @NonNull
  public final TextView aboutText;

  @NonNull
  public final TextView legalInformationText;

  @NonNull
  public final FrameLayout shimmerAbout;

  @NonNull
  public final LinearLayout shimmerContainer;

  @NonNull
  public final TextView urlText;

  @NonNull
  public final TextView versionText;

  private FragmentAboutBinding(@NonNull ScrollView rootView, @NonNull RecyclerView aboutRecycler,
      @NonNull TextView aboutText, @NonNull TextView legalInformationText,
      @NonNull FrameLayout shimmerAbout, @NonNull LinearLayout shimmerContainer,
      @NonNull TextView urlText, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.aboutRecycler = aboutRecycler;
    this.aboutText = aboutText;
    this.legalInformationText = legalInformationText;
    this.shimmerAbout = shimmerAbout;
    this.shimmerContainer = shimmerContainer;
    this.urlText = urlText;
    this.versionText = versionText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.aboutRecycler;
      RecyclerView aboutRecycler = ViewFinder.findView(rootView, id);
      if (aboutRecycler == null) {
        break missingId;
      }

      id = R.id.aboutText;
      TextView aboutText = ViewFinder.findView(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.legalInformationText;
      TextView legalInformationText = ViewFinder.findView(rootView, id);
      if (legalInformationText == null) {
        break missingId;
      }

      id = R.id.shimmerAbout;
      FrameLayout shimmerAbout = ViewFinder.findView(rootView, id);
      if (shimmerAbout == null) {
        break missingId;
      }

      id = R.id.shimmerContainer;
      LinearLayout shimmerContainer = ViewFinder.findView(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.urlText;
      TextView urlText = ViewFinder.findView(rootView, id);
      if (urlText == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewFinder.findView(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new FragmentAboutBinding((ScrollView) rootView, aboutRecycler, aboutText,
          legalInformationText, shimmerAbout, shimmerContainer, urlText, versionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

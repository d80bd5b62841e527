package com.priravik.feature.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import res.R;
import views.ViewFinder;

/**
 * Holds typed references to the html layout views (HtmlActivity); every field is non-null after
 * bind.
 */
public final class HtmlBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView wvContent;

  private HtmlBinding(@NonNull LinearLayout rootView, @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.wvContent = wvContent;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.html, null, false));
  }

  @NonNull
  public static HtmlBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view.
    missingId: {
      id = R.id.wvContent;
      WebView wvContent = ViewFinder.findView(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      return new HtmlBinding((LinearLayout) rootView, wvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

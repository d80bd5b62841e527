package com.priravik.feature.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import res.R;

/**
 * Holds the web_view layout (WebViewActivity): its root is the container the web page fragment is
 * placed in.
 */
public final class WebViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private WebViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.web_view, null, false));
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new WebViewBinding((FrameLayout) rootView);
  }
}

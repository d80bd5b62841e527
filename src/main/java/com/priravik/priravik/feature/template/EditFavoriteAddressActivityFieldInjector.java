/*
 * Single static setter that writes the tracker straight into EditFavoriteAddressActivity's field,
 * null included.
 */
package com.priravik.priravik.feature.template;

import app.analytics5.TemplateTracker;

public final class EditFavoriteAddressActivityFieldInjector {
  public static void injectFavoriteAnalytics(EditFavoriteAddressActivity instance,
      TemplateTracker favoriteAnalytics) {
    instance.favoriteAnalytics = favoriteAnalytics;
  }
}

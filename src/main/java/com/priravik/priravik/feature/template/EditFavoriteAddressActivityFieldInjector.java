package com.priravik.priravik.feature.template;

import analytics.FavoriteAnalytics;

/**
 * A direct field write with no null check. Each call overwrites the earlier value.
 */
public final class EditFavoriteAddressActivityFieldInjector {
  public static void injectFavoriteAnalytics(EditFavoriteAddressActivity instance,
      FavoriteAnalytics favoriteAnalytics) {
    instance.favoriteAnalytics = favoriteAnalytics;
  }
}

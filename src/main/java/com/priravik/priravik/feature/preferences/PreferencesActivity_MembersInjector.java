/*
 * Static setters that write four collaborators straight into a PreferencesActivity: an
 * OperatorLabelProvider, an OptionsSource, a SelectionSource and a SettingsTracker. Each touches
 * only its own field and overwrites it with the value passed, null included, so they can run in
 * any order. The direct assignment needs those fields visible from this package.
 */
package com.priravik.priravik.feature.preferences;

import app.analytics5.SettingsTracker;
import app.geo2.SelectionSource;
import app.options.OperatorLabelProvider;
import app.options.OptionsSource;

public final class PreferencesActivity_MembersInjector {
  public static void injectLocaleNamesUseCase(PreferencesActivity instance, OperatorLabelProvider localeNamesUseCase) {
    instance.localeNamesUseCase = localeNamesUseCase;
  }

  public static void injectLocalesUseCase(PreferencesActivity instance, OptionsSource localesUseCase) {
    instance.localesUseCase = localesUseCase;
  }

  public static void injectMapLibreCacheManager(PreferencesActivity instance, SelectionSource mapLibreCacheManager) {
    instance.mapLibreCacheManager = mapLibreCacheManager;
  }

  public static void injectPreferencesActivityAnalytics(PreferencesActivity instance, SettingsTracker preferencesActivityAnalytics) {
    instance.preferencesActivityAnalytics = preferencesActivityAnalytics;
  }
}

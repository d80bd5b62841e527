package com.priravik.priravik.feature.main;

import app.analytics5.TabNavigator;
import app.options.ConfigLoader;

/** Assigns injected dependencies to the fields of {@link MainActivityV2}. */
public final class MainActivitySetters {
  /**
   * Each setter writes one field directly, the field it is named after.
   */
  public static void setGetSettingsUseCase(MainActivityV2 target, ConfigLoader getSettingsUseCase) {
    target.getSettingsUseCase = getSettingsUseCase;
  }

  public static void setMainActivityAnalytics(MainActivityV2 target, TabNavigator mainActivityAnalytics) {
    target.mainActivityAnalytics = mainActivityAnalytics;
  }

  public static void setMainPresenter(MainActivityV2 target, MainScreen mainPresenter) {
    target.mainPresenter = mainPresenter;
  }
}

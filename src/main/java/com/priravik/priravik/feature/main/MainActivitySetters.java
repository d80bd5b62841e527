package com.priravik.priravik.feature.main;

import app.analytics5.TabNavigator;
import app.options.ConfigLoader;

/** Assigns injected dependencies to the fields of {@link MainActivityV2}. */
public final class MainActivitySetters {
  /**
   * Each setter writes one field directly; the argument type, not the method name, picks the
   * field.
   */
  public static void setMainStore(MainActivityV2 target, ConfigLoader arg) {
    target.getSettingsUseCase = arg;
  }

  public static void setMainRouter(MainActivityV2 target, TabNavigator arg) {
    target.mainActivityAnalytics = arg;
  }

  public static void setMainPresenter(MainActivityV2 target, MainScreen arg) {
    target.mainPresenter = arg;
  }
}

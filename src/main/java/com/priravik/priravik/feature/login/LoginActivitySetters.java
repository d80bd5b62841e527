package com.priravik.priravik.feature.login;

import app.analytics5.CountryLoginTracker;

/** Assigns injected dependencies to the fields of {@link LoginActivity}. */
public final class LoginActivitySetters {
  /**
   * Writes loginAnalytics directly; the field must stay visible to this package.
   */
  public static void setNavigationHandler(LoginActivity target, CountryLoginTracker arg) {
    target.loginAnalytics = arg;
  }
}

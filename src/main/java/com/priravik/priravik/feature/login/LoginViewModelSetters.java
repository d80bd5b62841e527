package com.priravik.priravik.feature.login;

import app.analytics5.LoginTracker;
import app.analytics5.PromoTracker;

/** Assigns injected dependencies to the fields of {@link CodeInputFragment}. */
public final class LoginViewModelSetters {
  /**
   * Fields are assigned directly, so CodeInputFragment must keep them package-visible.
   */
  public static void setModel(CodeInputFragment target, LoginTracker arg) {
    target.loginCodeAnalytics = arg;
  }

  public static void setHelper(CodeInputFragment target, PromoTracker arg) {
    target.promoCodeAnalytics = arg;
  }
}

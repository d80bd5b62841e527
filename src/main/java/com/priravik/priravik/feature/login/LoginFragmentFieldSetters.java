/*
 * Static setters that each assign one dependency object straight to a field of LoginPhoneFragment,
 * so those fields must not be private. Trace them by the field each one writes, not by the method
 * name. For example, setRouter stores the PhoneVerificationTracker in loginPhoneAnalytics, and
 * setAdapter stores the LoginScreenFactory in viewModelFactory.
 */
package com.priravik.priravik.feature.login;

import app.analytics5.CountryLoginTracker;
import app.analytics5.PhoneVerificationTracker;
import app.analytics5.PromoTracker;
import phonehint.PhoneHintWrapper;

/** Assigns injected dependencies to the fields of {@link LoginPhoneFragment}. */
public final class LoginFragmentFieldSetters {
  public static void setViewModel(LoginPhoneFragment target, CountryLoginTracker arg) {
    target.loginAnalytics = arg;
  }

  public static void setRouter(LoginPhoneFragment target, PhoneVerificationTracker arg) {
    target.loginPhoneAnalytics = arg;
  }

  public static void setNavigator(LoginPhoneFragment target, PhoneHintWrapper arg) {
    target.phoneHintWrapper = arg;
  }

  public static void setPresenter(LoginPhoneFragment target, PromoTracker arg) {
    target.promoCodeAnalytics = arg;
  }

  public static void setAdapter(LoginPhoneFragment target, LoginScreenFactory arg) {
    target.viewModelFactory = arg;
  }
}

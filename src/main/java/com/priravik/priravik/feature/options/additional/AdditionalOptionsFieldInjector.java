/*
 * Static setters that assign each tracker directly to AdditionalOptionsActivity's fields, one
 * field per method, so those fields must be visible within this package.
 */
package com.priravik.priravik.feature.options.additional;

import app.analytics5.WishTracker;
import app.analytics5.OtherPhoneTracker;

public final class AdditionalOptionsFieldInjector {
  public static void injectEopAnalytics(AdditionalOptionsActivity activity, WishTracker eopAnalytics) {
    activity.eopAnalytics = eopAnalytics;
  }

  public static void injectOtherPhoneAnalytics(AdditionalOptionsActivity activity, OtherPhoneTracker otherPhoneAnalytics) {
    activity.otherPhoneAnalytics = otherPhoneAnalytics;
  }
}

package com.priravik.priravik.feature.options.additional;

import app.analytics5.WishTracker;
import app.analytics5.OtherPhoneTracker;

public final class AdditionalOptionsFieldInjector {
  /**
   * Each method assigns one tracker straight to the activity field, storing whatever value is
   * passed, null included.
   */
  public static void injectWishTracker(AdditionalOptionsActivity activity, WishTracker wishTracker) {
    activity.eopAnalytics = wishTracker;
  }

  public static void injectOtherPhoneTracker(AdditionalOptionsActivity activity, OtherPhoneTracker otherPhoneTracker) {
    activity.otherPhoneAnalytics = otherPhoneTracker;
  }
}

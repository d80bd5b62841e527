/*
 * Assigns the given ScreenCallbacks to the top-up-method activity's analytics field, with no null
 * check.
 */
package com.priravik.priravik.feature.calsavo;

import app.analytics5.ScreenCallbacks;

public final class TopUpMethodActivityFieldInjector {
  public static void setTopUpMethodField(CalsavoWalletTopUpMethodActivity activity,
      ScreenCallbacks analytics) {
    activity.analytics = analytics;
  }
}

/*
 * Sets a CancelTripPenaltyActivity's analytics field to the given ActivityTracker through package
 * access.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

import app.analytics5.ActivityTracker;

public final class CancelTripPenaltyFieldInjector {
  public static void injectAnalytics(CancelTripPenaltyActivity activity,
      ActivityTracker analytics) {
    activity.analytics = analytics;
  }
}

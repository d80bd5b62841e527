/*
 * Assigns the given SearchTracker straight into the fragment's analytics field, without a null
 * check.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripInfoFieldInjector {
  public static void injectAnalytics(ResultsJointTripFragment fragment, SearchTracker analytics) {
    fragment.analytics = analytics;
  }
}

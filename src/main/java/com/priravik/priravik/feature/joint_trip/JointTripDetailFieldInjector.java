/*
 * Assigns the given JointTripView straight into the fragment's analytics field, without a null
 * check.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripDetailFieldInjector {
  public static void injectAnalytics(JointTripFragment fragment, JointTripView analytics) {
    fragment.analytics = analytics;
  }
}

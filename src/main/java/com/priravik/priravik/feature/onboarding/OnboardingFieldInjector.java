/*
 * Static setter that writes the intro tracker directly into OnboardingActivity's package-visible
 * field.
 */
package com.priravik.priravik.feature.onboarding;

import app.analytics5.IntroTracker;

public final class OnboardingFieldInjector {
  public static void injectAnalytics(OnboardingActivity activity, IntroTracker analytics) {
    activity.analytics = analytics;
  }
}

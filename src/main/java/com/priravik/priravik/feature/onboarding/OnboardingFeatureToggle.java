/*
 * provide always returns true.
 */
package com.priravik.priravik.feature.onboarding;

public final class OnboardingFeatureToggle {
  public static boolean provide() {
    return true;
  }
}

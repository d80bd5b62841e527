/*
 * Holds the same fully qualified class name string as OnboardingLookupAlias.
 */
package com.priravik.priravik.feature.onboarding;

public final class OnboardingLookupName {
  public static String className = "com.priravik.priravik.feature.onboarding.n";
}

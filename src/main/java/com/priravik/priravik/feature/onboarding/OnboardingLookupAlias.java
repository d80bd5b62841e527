/*
 * Holds a fully qualified class name as a public static string.
 */
package com.priravik.priravik.feature.onboarding;

public final class OnboardingLookupAlias {
  public static String className = "com.priravik.priravik.feature.onboarding.n";
}

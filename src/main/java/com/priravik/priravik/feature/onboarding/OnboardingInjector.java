package com.priravik.priravik.feature.onboarding;

/**
 * Injection entry point; generatedComponent() is cast to this type to inject an
 * OnboardingActivity.
 */
public interface OnboardingInjector {
  void inject(OnboardingActivity activity);

}

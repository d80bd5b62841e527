/*
 * Entry point installed in the activity component; OnboardingActivityBase casts its component to
 * this type to call inject.
 */
package com.priravik.priravik.feature.onboarding;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface OnboardingInjector {
  void inject(OnboardingActivity activity);

}

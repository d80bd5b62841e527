/*
 * Declares the one injection method for BiometricLoginActivity, installed in Hilt's activity
 * component so that the activity-scoped component exposes it.
 */
package com.priravik.priravik.feature.biometrics;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Cast target in BiometricLoginHiltActivity.injectActivity for the generatedComponent() result.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface BiometricLoginActivityComponent {

    void injectActivity(final BiometricLoginActivity biometricLoginActivity);
}

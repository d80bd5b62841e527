package com.priravik.priravik.feature.biometrics.settings;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The component from generatedComponent() must implement this, or the cast in inject() throws.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface SecureLoginSettingsActivityInjector {
    void injectSecureLoginSettingsActivity(SecureLoginSettingsActivity activity);
}

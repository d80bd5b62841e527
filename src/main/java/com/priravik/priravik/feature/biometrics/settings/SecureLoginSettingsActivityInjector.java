package com.priravik.priravik.feature.biometrics.settings;

/**
 * The component from generatedComponent() must implement this, or the cast in inject() throws.
 */
public interface SecureLoginSettingsActivityInjector {
    void injectSecureLoginSettingsActivity(SecureLoginSettingsActivity activity);
}

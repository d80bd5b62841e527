package com.priravik.priravik.feature.biometrics.settings;

/**
 * The fragment's component must implement this for inject() to succeed.
 */
public interface SecureLoginSettingsFragmentInjector {
    void injectSecureLoginSettingsFragment(SecureLoginSettingsFragment fragment);
}

package com.priravik.priravik.feature.debug;

/**
 * The component must implement this for Hilt_DebugAccountDialog.inject() to succeed.
 */
public interface DebugAccountDialogInjector {
    void inject(DebugAccountDialog dialog);
}

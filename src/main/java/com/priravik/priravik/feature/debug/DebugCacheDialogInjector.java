package com.priravik.priravik.feature.debug;

/**
 * The component must implement this for the cast in Hilt_DebugCacheDialog.inject().
 */
public interface DebugCacheDialogInjector {
    void inject(DebugCacheDialog dialog);
}

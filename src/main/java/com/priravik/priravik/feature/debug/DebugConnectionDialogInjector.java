package com.priravik.priravik.feature.debug;

/**
 * Cast target for the component in Hilt_DebugConnectionDialog.inject().
 */
public interface DebugConnectionDialogInjector {
    void inject(DebugConnectionDialog dialog);
}

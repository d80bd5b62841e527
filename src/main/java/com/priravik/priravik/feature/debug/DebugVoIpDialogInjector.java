package com.priravik.priravik.feature.debug;

/**
 * Cast target for the dialog component in Hilt_DebugVoIpDialog.inject().
 */
public interface DebugVoIpDialogInjector {
    void inject(DebugVoIpDialog dialog);
}

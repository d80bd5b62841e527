/*
 * Static setter that writes a VoIpConnection to DebugVoIpDialog's voIpInteractor field.
 */
package com.priravik.priravik.feature.debug;

import com.priravik.priravik.feature.voip.VoIpConnection;

public final class DebugVoIpDialogFieldSetter {
    public static void setVoIpManager(DebugVoIpDialog dialog, VoIpConnection voIpInteractor) {
        dialog.voIpInteractor = voIpInteractor;
    }
}

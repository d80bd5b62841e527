/*
 * One static setter that stores an ExtraParameterProvider in a DebugConnectionDialog field. A
 * repeated call replaces the earlier value.
 */
package com.priravik.priravik.feature.debug;

import app.parameters.ExtraParameterProvider;

public final class DebugConnectionDialogFieldSetter {
    /**
     * Writes getObjectSystemParameterUseCase directly, with no null check.
     */
    public static void setConnectionMonitor(DebugConnectionDialog dialog, ExtraParameterProvider objectSystemParameterUseCase) {
        dialog.getObjectSystemParameterUseCase = objectSystemParameterUseCase;
    }
}

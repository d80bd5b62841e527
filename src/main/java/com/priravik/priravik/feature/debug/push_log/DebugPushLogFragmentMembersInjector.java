package com.priravik.priravik.feature.debug.push_log;

import app.debug.FieldInspector;

public final class DebugPushLogFragmentMembersInjector {
    /**
     * Writes the field directly, so debugManager must stay non-private and visible from this package.
     */
    public static void injectLogger(DebugPushLogFragment instance, FieldInspector logger) {
        instance.debugManager = logger;
    }
}

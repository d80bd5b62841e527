/*
 * Static setters that each assign one dependency to a DebugActivity field. The method names do not
 * match the fields they write, so go by each assignment.
 */
package com.priravik.priravik.feature.debug;

import app.parameters.ParameterIndex;

import app.push2.ClearPushMessagesUseCase;

import kotlinx.coroutines.CoroutineScope;

import app.debug.FieldInspector;

import app.hostmanager.HostService;

import com.priravik.priravik.api.WebSocketService;

public final class DebugActivityFieldSetter {
    /**
     * Writes the ClearPushMessagesUseCase argument to clearPushMessagesUseCase.
     */
    public static void setEventBus(DebugActivity activity, ClearPushMessagesUseCase clearPushMessagesUseCase) {
        activity.clearPushMessagesUseCase = clearPushMessagesUseCase;
    }

    /**
     * Writes the FieldInspector argument to debugManager.
     */
    public static void setPreferences(DebugActivity activity, FieldInspector debugManager) {
        activity.debugManager = debugManager;
    }

    /**
     * Writes getAllSystemParametersUseCase.
     */
    public static void setSessionStore(DebugActivity activity, ParameterIndex allSystemParametersUseCase) {
        activity.getAllSystemParametersUseCase = allSystemParametersUseCase;
    }

    /**
     * Writes the HostService argument to hostManager.
     */
    public static void setNetworkMonitor(DebugActivity activity, HostService hostManager) {
        activity.hostManager = hostManager;
    }

    /**
     * Writes the CoroutineScope argument to the activity's scope field.
     */
    public static void setApiService(DebugActivity activity, CoroutineScope scope) {
        activity.scope = scope;
    }

    /**
     * Writes the WebSocketService argument to webSocketService.
     */
    public static void setApiClient(DebugActivity activity, WebSocketService webSocketService) {
        activity.webSocketService = webSocketService;
    }
}

/*
 * Static setters, each writing one PushService field, so those fields must be visible from this
 * package. The field written follows the parameter name, not the method name: setTokenRepository
 * sets createPushMessageUseCase, setNotificationSender sets getPushTokenSourceUseCase,
 * setEventHandler sets savePushMessageUseCase, setChannelRegistry sets savePushTokenUseCase, and
 * setAnalytics sets scope.
 */
package com.priravik.feature.push.google;

import app.push2.GetPushTokenSourceUseCase;
import app.push2.PushChannelRegistry;
import app.push2.PushEventHandler;
import app.push2.PushMessageMapper;

import kotlinx.coroutines.CoroutineScope;

// Field setters used by the generated component to inject the service.
public final class PushServiceSetters {
    public static void setTokenRepository(PushService injectedField, PushMessageMapper createPushMessageUseCase) {
        injectedField.createPushMessageUseCase = createPushMessageUseCase;
    }

    public static void setNotificationSender(PushService injectedField, GetPushTokenSourceUseCase getPushTokenSourceUseCase) {
        injectedField.getPushTokenSourceUseCase = getPushTokenSourceUseCase;
    }

    public static void setEventHandler(PushService injectedField, PushEventHandler savePushMessageUseCase) {
        injectedField.savePushMessageUseCase = savePushMessageUseCase;
    }

    public static void setChannelRegistry(PushService injectedField, PushChannelRegistry savePushTokenUseCase) {
        injectedField.savePushTokenUseCase = savePushTokenUseCase;
    }

    public static void setAnalytics(PushService injectedField, CoroutineScope scope) {
        injectedField.scope = scope;
    }
}

/*
 * Six static setters, each assigning one dependency straight into a DebugAccountDialog field, with
 * no checks and no return value. The dialog's fields must be visible from this package for the
 * assignments to compile. Calling a setter again overwrites the earlier value.
 */
package com.priravik.priravik.feature.debug;

import app.debug.FieldInspector;

import app.device.api.ServiceInfo;

import app.push2.GetPushTokenUseCase;

import app.user.DebugUserProvider;

import app.vendor.VendorInfo;

import com.priravik.priravik.data.HelloResponseHandler;

public final class DebugAccountDialogFieldSetter {
    /**
     * Writes helloResponseHandler.
     */
    public static void setHelloResponseHandler(DebugAccountDialog dialog, HelloResponseHandler helloResponseHandler) {
        dialog.helloResponseHandler = helloResponseHandler;
    }

    /**
     * Writes vendorInfo.
     */
    public static void setVendorInfo(DebugAccountDialog dialog, VendorInfo vendorInfo) {
        dialog.vendorInfo = vendorInfo;
    }

    /**
     * Stores the FieldInspector argument in the dialog's debugManager field.
     */
    public static void setDebugManager(DebugAccountDialog dialog, FieldInspector debugManager) {
        dialog.debugManager = debugManager;
    }

    /**
     * Writes deviceManager.
     */
    public static void setDeviceManager(DebugAccountDialog dialog, ServiceInfo deviceManager) {
        dialog.deviceManager = deviceManager;
    }

    /**
     * Writes getPushTokenUseCase.
     */
    public static void setGetPushTokenUseCase(DebugAccountDialog dialog, GetPushTokenUseCase getPushTokenUseCase) {
        dialog.getPushTokenUseCase = getPushTokenUseCase;
    }

    /**
     * Writes debugUserProvider.
     */
    public static void setDebugUserProvider(DebugAccountDialog dialog, DebugUserProvider debugUserProvider) {
        dialog.debugUserProvider = debugUserProvider;
    }
}

package com.priravik.priravik.feature.debug;

import app.debug.FieldInspector;

import app.device.api.ServiceInfo;

import app.push2.GetPushTokenUseCase;

import app.user.DebugUserProvider;

import app.vendor.VendorInfo;

import com.priravik.priravik.data.HelloResponseHandler;

/**
 * Each setter writes one DebugAccountDialog field directly and accepts null.
 */
public final class DebugAccountDialogFieldSetter {
    /**
     * Writes accountRepository.
     */
    public static void setAccountRepository(DebugAccountDialog dialog, HelloResponseHandler accountRepository) {
        dialog.accountRepository = accountRepository;
    }

    /**
     * Writes receiptStore.
     */
    public static void setReceiptStore(DebugAccountDialog dialog, VendorInfo receiptStore) {
        dialog.receiptStore = receiptStore;
    }

    /**
     * Writes prefs.
     */
    public static void setPrefs(DebugAccountDialog dialog, FieldInspector prefs) {
        dialog.prefs = prefs;
    }

    /**
     * Writes syncQuery.
     */
    public static void setSyncQuery(DebugAccountDialog dialog, ServiceInfo syncQuery) {
        dialog.syncQuery = syncQuery;
    }

    /**
     * Writes networkStatus.
     */
    public static void setNetworkStatus(DebugAccountDialog dialog, GetPushTokenUseCase networkStatus) {
        dialog.networkStatus = networkStatus;
    }

    /**
     * Writes syncStore.
     */
    public static void setSyncStore(DebugAccountDialog dialog, DebugUserProvider syncStore) {
        dialog.syncStore = syncStore;
    }
}

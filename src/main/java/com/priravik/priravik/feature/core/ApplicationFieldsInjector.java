package com.priravik.priravik.feature.core;

import app.auth3.AuthManager;
import app.network4.NetworkManager;
import app.vendor.VendorInfo;
import com.priravik.priravik.api.WebSocketService;
import core.stringmanager.StringManager;
import coil.ImageLoader;

/**
 * Despite the class name, every setter targets BaseService fields; setCache, for example, stores
 * the AuthManager in authPresenter.
 */
public final class ApplicationFieldsInjector {

    public static void setCache(BaseService instance, AuthManager cache) {
        instance.authPresenter = cache;
    }

    public static void setTracker(BaseService instance, VendorInfo tracker) {
        instance.buildConfiguration = tracker;
    }

    public static void setStorage(BaseService instance, ImageLoader storage) {
        instance.imageLoader = storage;
    }

    public static void setApiClient(BaseService instance, WebSocketService apiClient) {
        instance.mWebSocketService = apiClient;
    }

    public static void setSettings(BaseService instance, NetworkManager settings) {
        instance.networkManager = settings;
    }

    public static void setNetworkClient(BaseService instance, StringManager networkClient) {
        instance.stringManager = networkClient;
    }
}

/*
 * Assigns BaseService dependencies through static setters, each a direct field write with no null
 * check, so a later call replaces an earlier value.
 */
package com.priravik.priravik.feature.core;

import app.auth3.AuthManager;
import app.network4.NetworkManager;
import app.vendor.VendorInfo;
import com.priravik.priravik.api.WebSocketService;
import core.stringmanager.StringManager;
import coil.ImageLoader;

/**
 * Despite the class name, every setter targets BaseService fields; setAuthPresenter, for example,
 * stores the AuthManager in authPresenter.
 */
public final class ApplicationFieldsInjector {

    /**
     * Every field set here also exists on BaseActivity with the same type, set by
     * FragmentFieldsInjector; only the web socket field differs in name, mWebSocketService here
     * against webSocketService there.
     */
    public static void setAuthPresenter(BaseService instance, AuthManager authPresenter) {
        instance.authPresenter = authPresenter;
    }

    public static void setBuildConfiguration(BaseService instance, VendorInfo buildConfiguration) {
        instance.buildConfiguration = buildConfiguration;
    }

    public static void setImageLoader(BaseService instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void setMWebSocketService(BaseService instance, WebSocketService mWebSocketService) {
        instance.mWebSocketService = mWebSocketService;
    }

    public static void setNetworkManager(BaseService instance, NetworkManager networkManager) {
        instance.networkManager = networkManager;
    }

    public static void setStringManager(BaseService instance, StringManager stringManager) {
        instance.stringManager = stringManager;
    }
}

/*
 * Fills fifteen BaseActivity dependency fields through static setters, one plain assignment per
 * call. No setter checks for null, depends on another, or returns anything; calling one twice
 * keeps only the last value, and a null instance throws NullPointerException.
 */
package com.priravik.priravik.feature.core;

import app.hostmanager.HostService;
import session2.AppSessionTracker;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.domain.interactor.SocketMessagesInteractor;
import coil.ImageLoader;
import app.debug.FieldInspector;
import app.device.api.ServiceInfo;
import app.auth3.AuthManager;
import app.vendor.VendorInfo;
import app.network4.NetworkManager;
import app.location2.LocationCenter;
import app.storage.KeyValueStore;
import prefs.SettingsStore;
import core.stringmanager.StringManager;
import app.theme.ThemeManager;

/**
 * Despite the class name, every setter targets BaseActivity fields, each the one it is named
 * after: setMemoryCache stores a KeyValueStore in memoryCache, and setPreferencesStore
 * stores a SettingsStore in preferencesStore. These fields must stay visible to this package.
 */
public final class FragmentFieldsInjector {

    /**
     * Where a field name and its type differ, go by the type: appLaunchManager holds an
     * AppSessionTracker, debugManager a FieldInspector, deviceManager a ServiceInfo and
     * hostManager a HostService.
     */
    public static void setAppLaunchManager(BaseActivity instance, AppSessionTracker appLaunchManager) {
        instance.appLaunchManager = appLaunchManager;
    }

    /**
     * authPresenter, buildConfiguration, imageLoader, networkManager and stringManager share names
     * and types with the BaseService fields that ApplicationFieldsInjector sets; changing a type
     * on one side does not change the other.
     */
    public static void setAuthPresenter(BaseActivity instance, AuthManager authPresenter) {
        instance.authPresenter = authPresenter;
    }

    public static void setBuildConfiguration(BaseActivity instance, VendorInfo buildConfiguration) {
        instance.buildConfiguration = buildConfiguration;
    }

    public static void setDebugManager(BaseActivity instance, FieldInspector debugManager) {
        instance.debugManager = debugManager;
    }

    public static void setDeviceManager(BaseActivity instance, ServiceInfo deviceManager) {
        instance.deviceManager = deviceManager;
    }

    public static void setHostManager(BaseActivity instance, HostService hostManager) {
        instance.hostManager = hostManager;
    }

    public static void setImageLoader(BaseActivity instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void setLocationCenter(BaseActivity instance, LocationCenter locationCenter) {
        instance.locationCenter = locationCenter;
    }

    public static void setNetworkManager(BaseActivity instance, NetworkManager networkManager) {
        instance.networkManager = networkManager;
    }

    public static void setWebSocketService(BaseActivity instance, WebSocketService webSocketService) {
        instance.webSocketService = webSocketService;
    }

    public static void setMemoryCache(BaseActivity instance, KeyValueStore memoryCache) {
        instance.memoryCache = memoryCache;
    }

    public static void setPreferencesStore(BaseActivity instance, SettingsStore preferencesStore) {
        instance.preferencesStore = preferencesStore;
    }

    public static void setSocketMessagesInteractor(BaseActivity instance, SocketMessagesInteractor socketMessagesInteractor) {
        instance.socketMessagesInteractor = socketMessagesInteractor;
    }

    public static void setStringManager(BaseActivity instance, StringManager stringManager) {
        instance.stringManager = stringManager;
    }

    /**
     * themeHandler holds a ThemeManager; MainScreenFieldsInjector sets a field of the same name
     * and type on BaseViewFragment.
     */
    public static void setThemeHandler(BaseActivity instance, ThemeManager themeHandler) {
        instance.themeHandler = themeHandler;
    }
}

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
 * Despite the class name, every setter targets BaseActivity fields, and the method names do not
 * match them. setNotificationHelper stores a KeyValueStore in memoryCache, and setPaymentGateway
 * stores a SettingsStore in preferencesStore. These fields must stay visible to this package.
 */
public final class FragmentFieldsInjector {

    /**
     * The AppSessionTracker goes into appLaunchManager.
     */
    public static void setWalletStore(BaseActivity instance, AppSessionTracker walletStore) {
        instance.appLaunchManager = walletStore;
    }

    public static void setQuickActions(BaseActivity instance, AuthManager quickActions) {
        instance.authPresenter = quickActions;
    }

    public static void setFareCalculator(BaseActivity instance, VendorInfo fareCalculator) {
        instance.buildConfiguration = fareCalculator;
    }

    public static void setSettingsStore(BaseActivity instance, FieldInspector settingsStore) {
        instance.debugManager = settingsStore;
    }

    public static void setEventLogger(BaseActivity instance, ServiceInfo eventLogger) {
        instance.deviceManager = eventLogger;
    }

    public static void setOrderRepository(BaseActivity instance, HostService orderRepository) {
        instance.hostManager = orderRepository;
    }

    public static void setVersionChecker(BaseActivity instance, ImageLoader versionChecker) {
        instance.imageLoader = versionChecker;
    }

    public static void setRouteProvider(BaseActivity instance, LocationCenter routeProvider) {
        instance.locationCenter = routeProvider;
    }

    public static void setGeoLocator(BaseActivity instance, NetworkManager geoLocator) {
        instance.networkManager = geoLocator;
    }

    public static void setHttpClient(BaseActivity instance, WebSocketService httpClient) {
        instance.webSocketService = httpClient;
    }

    public static void setNotificationHelper(BaseActivity instance, KeyValueStore notificationHelper) {
        instance.memoryCache = notificationHelper;
    }

    public static void setPaymentGateway(BaseActivity instance, SettingsStore paymentGateway) {
        instance.preferencesStore = paymentGateway;
    }

    public static void setInteractor(BaseActivity instance, SocketMessagesInteractor interactor) {
        instance.socketMessagesInteractor = interactor;
    }

    public static void setTimeProvider(BaseActivity instance, StringManager timeProvider) {
        // The StringManager goes into stringManager.
        instance.stringManager = timeProvider;
    }

    public static void setUserProfile(BaseActivity instance, ThemeManager userProfile) {
        instance.themeHandler = userProfile;
    }
}

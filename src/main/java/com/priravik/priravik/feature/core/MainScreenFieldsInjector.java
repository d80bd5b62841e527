package com.priravik.priravik.feature.core;

import app.auth3.AuthManager;
import app.vendor.VendorInfo;
import app.debug.FieldInspector;
import app.parameters.BooleanParameterProvider;
import app.parameters.DefaultParameterProvider;
import app.parameters.StringParameterProvider;
import com.priravik.priravik.api.WebSocketService;
import app.language2.LanguageManager;
import app.location2.LocationCenter;
import coil.ImageLoader;
import app.network4.NetworkManager;
import core.stringmanager.StringManager;
import app.theme.ThemeManager;

/**
 * Fills BaseViewFragment fields, the type MainScreenInjector receives. The method names do not
 * match the fields: setQrScanner stores the NetworkManager in pushManager, and setPreferenceHolder
 * stores the WebSocketService in apiClient.
 */
public final class MainScreenFieldsInjector {

    public static void setRegistry(BaseViewFragment instance, AuthManager registry) {
        instance.authPresenter = registry;
    }

    public static void setOfferLoader(BaseViewFragment instance, VendorInfo offerLoader) {
        instance.buildConfiguration = offerLoader;
    }

    public static void setViewPresenter(BaseViewFragment instance, FieldInspector viewPresenter) {
        instance.debugManager = viewPresenter;
    }

    public static void setYandexHelper(BaseViewFragment instance, BooleanParameterProvider yandexHelper) {
        // The BooleanParameterProvider goes into featureFlags.
        instance.featureFlags = yandexHelper;
    }

    public static void setZoneProvider(BaseViewFragment instance, DefaultParameterProvider zoneProvider) {
        // The DefaultParameterProvider goes into settingsUseCase.
        instance.settingsUseCase = zoneProvider;
    }

    public static void setXmlParser(BaseViewFragment instance, StringParameterProvider xmlParser) {
        instance.getStringSystemParameterUseCase = xmlParser;
    }

    public static void setAccountStore(BaseViewFragment instance, ImageLoader accountStore) {
        instance.imageLoader = accountStore;
    }

    public static void setTariffRepository(BaseViewFragment instance, LanguageManager tariffRepository) {
        instance.languageHandler = tariffRepository;
    }

    public static void setUpdater(BaseViewFragment instance, LocationCenter updater) {
        instance.locationCenter = updater;
    }

    public static void setQrScanner(BaseViewFragment instance, NetworkManager qrScanner) {
        instance.pushManager = qrScanner;
    }

    public static void setPreferenceHolder(BaseViewFragment instance, WebSocketService preferenceHolder) {
        instance.apiClient = preferenceHolder;
    }

    public static void setWebSocketClient(BaseViewFragment instance, StringManager webSocketClient) {
        instance.stringManager = webSocketClient;
    }

    public static void setSupportChat(BaseViewFragment instance, ThemeManager supportChat) {
        instance.themeHandler = supportChat;
    }
}

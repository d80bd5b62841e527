/*
 * Assigns thirteen BaseViewFragment dependencies through static setters;
 * InjectableFragmentBase.inject() hands this same type to MainScreenInjector. Each setter is a
 * single field write, so order does not matter, null is stored as given, and a repeat call
 * replaces the earlier value.
 */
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
 * Fills BaseViewFragment fields, the type MainScreenInjector receives, each setter the field it
 * is named after: setPushManager stores the NetworkManager in pushManager, and setApiClient
 * stores the WebSocketService in apiClient.
 */
public final class MainScreenFieldsInjector {

    public static void setAuthPresenter(BaseViewFragment instance, AuthManager authPresenter) {
        instance.authPresenter = authPresenter;
    }

    public static void setBuildConfiguration(BaseViewFragment instance, VendorInfo buildConfiguration) {
        instance.buildConfiguration = buildConfiguration;
    }

    /**
     * debugManager holds a FieldInspector, as the BaseActivity field of the same name does.
     */
    public static void setDebugManager(BaseViewFragment instance, FieldInspector debugManager) {
        instance.debugManager = debugManager;
    }

    /**
     * The three parameter fields take different providers: featureFlags a
     * BooleanParameterProvider, settingsUseCase a DefaultParameterProvider and
     * getStringSystemParameterUseCase a StringParameterProvider; ActivityMembersInjector gives
     * BaseActivity2 the same three types plus an IntParameterProvider.
     */
    public static void setFeatureFlags(BaseViewFragment instance, BooleanParameterProvider featureFlags) {
        instance.featureFlags = featureFlags;
    }

    public static void setSettingsUseCase(BaseViewFragment instance, DefaultParameterProvider settingsUseCase) {
        instance.settingsUseCase = settingsUseCase;
    }

    public static void setGetStringSystemParameterUseCase(BaseViewFragment instance, StringParameterProvider getStringSystemParameterUseCase) {
        instance.getStringSystemParameterUseCase = getStringSystemParameterUseCase;
    }

    public static void setImageLoader(BaseViewFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void setLanguageHandler(BaseViewFragment instance, LanguageManager languageHandler) {
        instance.languageHandler = languageHandler;
    }

    /**
     * locationCenter, imageLoader, stringManager and themeHandler match BaseActivity's fields in
     * both name and type.
     */
    public static void setLocationCenter(BaseViewFragment instance, LocationCenter locationCenter) {
        instance.locationCenter = locationCenter;
    }

    /**
     * BaseActivity keeps these same two types as networkManager and webSocketService.
     */
    public static void setPushManager(BaseViewFragment instance, NetworkManager pushManager) {
        instance.pushManager = pushManager;
    }

    public static void setApiClient(BaseViewFragment instance, WebSocketService apiClient) {
        instance.apiClient = apiClient;
    }

    public static void setStringManager(BaseViewFragment instance, StringManager stringManager) {
        instance.stringManager = stringManager;
    }

    public static void setThemeHandler(BaseViewFragment instance, ThemeManager themeHandler) {
        instance.themeHandler = themeHandler;
    }
}

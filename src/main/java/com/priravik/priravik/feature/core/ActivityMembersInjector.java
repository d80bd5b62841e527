package com.priravik.priravik.feature.core;

import app.push.PushDisplayHelper;
import snack.SnackHelper;
import app.parameters.BooleanParameterProvider;
import app.parameters.DefaultParameterProvider;
import app.parameters.IntParameterProvider;
import app.parameters.StringParameterProvider;
import com.priravik.priravik.data.LocalDataSource;
import payment.FetchPaymentMethodsUseCase;
import app.usecase2.IsUserAuthorizedUseCase;
import app.analytics5.NetworkTracker;
import sound.SoundManager;

/**
 * Fills BaseActivity2 fields. Each setter writes the field on its assignment line, not the one its
 * method or parameter name suggests. For example, setPreferences stores a
 * FetchPaymentMethodsUseCase in dialogHelper. The fields must stay visible to this package.
 */
public final class ActivityMembersInjector {

    public static void setBootstrapper(BaseActivity2 instance, NetworkTracker bootstrapper) {
        instance.baseActivityAnalytics = bootstrapper;
    }

    public static void setUiState(BaseActivity2 instance, PushDisplayHelper uiState) {
        instance.displayPushDialogHelper = uiState;
    }

    public static void setEventBus(BaseActivity2 instance, SnackHelper eventBus) {
        instance.displaySnackHelper = eventBus;
    }

    public static void setPreferences(BaseActivity2 instance, FetchPaymentMethodsUseCase preferences) {
        instance.dialogHelper = preferences;
    }

    public static void setLocaleManager(BaseActivity2 instance, BooleanParameterProvider localeManager) {
        instance.getBooleanSystemParameterUseCase = localeManager;
    }

    public static void setAnalytics(BaseActivity2 instance, DefaultParameterProvider analytics) {
        // The DefaultParameterProvider goes into systemParameterGetUseCase.
        instance.systemParameterGetUseCase = analytics;
    }

    public static void setLogger(BaseActivity2 instance, IntParameterProvider logger) {
        // The IntParameterProvider goes into systemParameterSetUseCase.
        instance.systemParameterSetUseCase = logger;
    }

    public static void setDialogManager(BaseActivity2 instance, StringParameterProvider dialogManager) {
        instance.getStringSystemParameterUseCase = dialogManager;
    }

    public static void setFeatureToggles(BaseActivity2 instance, IsUserAuthorizedUseCase featureToggles) {
        // The IsUserAuthorizedUseCase goes into isUserAuthorizedUseCase.
        instance.isUserAuthorizedUseCase = featureToggles;
    }

    public static void setSessionStore(BaseActivity2 instance, LocalDataSource sessionStore) {
        instance.dataSource = sessionStore;
    }

    public static void setResourceProvider(BaseActivity2 instance, SoundManager resourceProvider) {
        instance.soundManager = resourceProvider;
    }
}

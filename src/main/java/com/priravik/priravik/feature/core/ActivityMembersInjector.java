/*
 * Writes dependencies straight into BaseActivity2 fields through static setters, one field per
 * call. The setters have no order among them, store whatever is passed, null included, and
 * overwrite any earlier value; a null instance throws NullPointerException. A field keeps whatever
 * value it had until its setter runs.
 */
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
 * Fills BaseActivity2 fields. Each setter writes the field it is named after; setDialogHelper,
 * for example, stores a FetchPaymentMethodsUseCase in dialogHelper. The fields must stay visible
 * to this package.
 */
public final class ActivityMembersInjector {

    public static void setBaseActivityAnalytics(BaseActivity2 instance, NetworkTracker baseActivityAnalytics) {
        instance.baseActivityAnalytics = baseActivityAnalytics;
    }

    public static void setDisplayPushDialogHelper(BaseActivity2 instance, PushDisplayHelper displayPushDialogHelper) {
        instance.displayPushDialogHelper = displayPushDialogHelper;
    }

    public static void setDisplaySnackHelper(BaseActivity2 instance, SnackHelper displaySnackHelper) {
        instance.displaySnackHelper = displaySnackHelper;
    }

    public static void setDialogHelper(BaseActivity2 instance, FetchPaymentMethodsUseCase dialogHelper) {
        instance.dialogHelper = dialogHelper;
    }

    /**
     * The four parameter setters each take a different provider type, Boolean, Default, Int and
     * String, and the field names do not say which; match by parameter type when wiring them.
     */
    public static void setGetBooleanSystemParameterUseCase(BaseActivity2 instance, BooleanParameterProvider getBooleanSystemParameterUseCase) {
        instance.getBooleanSystemParameterUseCase = getBooleanSystemParameterUseCase;
    }

    public static void setSystemParameterGetUseCase(BaseActivity2 instance, DefaultParameterProvider systemParameterGetUseCase) {
        instance.systemParameterGetUseCase = systemParameterGetUseCase;
    }

    public static void setSystemParameterSetUseCase(BaseActivity2 instance, IntParameterProvider systemParameterSetUseCase) {
        instance.systemParameterSetUseCase = systemParameterSetUseCase;
    }

    public static void setGetStringSystemParameterUseCase(BaseActivity2 instance, StringParameterProvider getStringSystemParameterUseCase) {
        instance.getStringSystemParameterUseCase = getStringSystemParameterUseCase;
    }

    /**
     * Both are plain assignments; nothing here checks the authorization state or touches the data
     * source.
     */
    public static void setIsUserAuthorizedUseCase(BaseActivity2 instance, IsUserAuthorizedUseCase isUserAuthorizedUseCase) {
        instance.isUserAuthorizedUseCase = isUserAuthorizedUseCase;
    }

    public static void setDataSource(BaseActivity2 instance, LocalDataSource dataSource) {
        instance.dataSource = dataSource;
    }

    public static void setSoundManager(BaseActivity2 instance, SoundManager soundManager) {
        instance.soundManager = soundManager;
    }
}

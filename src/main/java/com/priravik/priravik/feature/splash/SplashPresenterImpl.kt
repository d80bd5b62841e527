package com.priravik.priravik.feature.splash

import android.content.Context
import javax.inject.Inject
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.toBitmap

import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.ScreenParams
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.struct.CustomSplashSettings
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.tools.DeviceInfo

import app.logging.logErrorWithThrowable
import app.analytics4.AnalyticsEnabledChecker
import app.analytics4.SaveInstallReferrerUseCase
import app.analytics5.ActivityNavigator
import res.R.drawable as DrawableRes
import app.events2.Destination
import app.events2.NavigationListener
import app.location2.LocationCenter
import app.location2.LocationProvider
import app.parameters.IntParameterProvider
import app.push.dto.DialogButtonDto
import app.push.dto.PushMessageDto
import app.push.dto.PushMessageParamsDto
import app.mappers.toDomain
import app.mappers.withNewSession
import app.push.model.Channel
import app.push2.PushEventHandler
import app.res.StringIds
import app.theme.ThemeManager
import app.usecase2.BiometricAuthChecker
import app.usecase2.IsUserAuthorizedUseCase
import app.user.DebugUserProvider
import app.user.UserSaver
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import prefs.SettingsStore
import push.dialog.DismissPushDialogUseCase
import session2.AppSessionTracker
import sound.SoundManager
import lorvitia.TripSyncChannel
import coil.ImageLoader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashPresenterImpl @Inject constructor(
    private val context: Context,
    private val stringManager: StringManager,
    private val authInteractor: TripsInteractor,
    private val navigateInteractor: NavigateInteractor,
    private val tripsInteractor: TripInteractor,
    private val imageLoader: ImageLoader,
    private val preferencesStore: SettingsStore,
    private val locationCenter: LocationCenter,
    private val firstLocationReceiver: LocationProvider,
    private val getIntSystemParameterUseCase: IntParameterProvider,
    private val saveUserUseCase: UserSaver,
    private val getUserUseCase: DebugUserProvider,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val hasInstallReferrerUseCase: AnalyticsEnabledChecker,
    private val saveInstallReferrerUseCase: SaveInstallReferrerUseCase,
    private val wearManager: TripSyncChannel,
    private val themeHandler: ThemeManager,
    private val appLaunchManager: AppSessionTracker,
    private val appAnalytics: NavigationListener,
    private val soundManager: SoundManager,
    private val splashScreenAnalytics: ActivityNavigator,
    private val savePushMessageUseCase: PushEventHandler,
    private val savePushDialogUseCase: DismissPushDialogUseCase,
    private val shouldUseBiometricsLoginUseCase: BiometricAuthChecker
) : Presenter<SplashContract>(), SplashCallbacks {

    override fun handleInstallReferrer(source : Int, details: ReferrerDetails?) {
        scope.launch(Dispatchers.IO) {
            // NonCancellable lets the tracking and the save finish even if scope is cancelled
            // while they run, so a referrer that was received is not lost.
            withContext(NonCancellable) {
                // A null details still leads to a save: the referrer becomes empty and both
                // timestamps become 0.
                val installReferrer: String = details?.installReferrer ?: ""
                appLaunchManager.trackScreen(installReferrer)
                saveInstallReferrerUseCase.invoke(
                    utmSource = DeviceInfo.getImei(context),
                    utmMedium = DisplayUtils.getAdvertisingId(context),
                    utmCampaign = appAnalytics.resolve(Destination.GetAppsFlyerUID),
                    referrer = installReferrer,
                    googlePlayInstantParam = source,
                    installBeginTimestampSeconds = details?.installBeginTimestampSeconds ?: 0L,
                    referrerClickTimestampSeconds = details?.referrerClickTimestampSeconds ?: 0L
                )
            }
        }
    }

    override fun needBiometricLogin(): Boolean {
        return shouldUseBiometricsLoginUseCase.canUseBiometrics(false)
    }

    override fun hasLocationPermission(): Boolean {
        // This clear runs in the background. The value returned below is computed right away and
        // does not wait for it.
        scope.launch {
            if (isUserAuthorizedUseCase.invoke()) {
                tripsInteractor.clearTrips()
            }
        }

        // True only when the user is authorized and the tracking service is already running.
        return isUserAuthorizedUseCase.invoke() &&
                TrackingService.isRunning(context)
    }

    override fun runSuspend(done: suspend () -> Unit) {
        scope.launch {
            wearManager.clearTrips()
            done()
        }
    }

    override suspend fun awaitReady() {
        saveUserUseCase.saveUser(null)
    }

    override fun handleIntent(intent: Intent?) {
        // A null intent or a missing extra still calls dismiss, with an empty uuid.
        val dialogUuid: String = intent?.getStringExtra("extraNotificationUuid") ?: ""
        savePushDialogUseCase.dismiss(dialogUuid)
    }

    override fun isFirstLaunch(): Boolean {
        return appLaunchManager.isTrackingEnabled
    }

    override fun isDeepLink(intent: Intent?): Boolean {
        // Returns true only when the intent asks for login and the user is not authorized. True
        // means navigation to the login screen was started, not that it has finished.
        return if (intent?.getBooleanExtra("open_login_if_needed", false) == true &&
                   !isUserAuthorizedUseCase.invoke()) {
            launchWithView(scope) {
                navigateInteractor.open(
                    screen = "LOGIN",
                    params = ScreenParams.LoginParams(getUserUseCase.applyDebugOverrides())
                )
            }
            true
        } else {
            false
        }
    }

    /**
     * The callback gets null whenever no cached bitmap is found. A download started here only
     * fills the caches, so the logo can show on a later launch and never on this one.
     */
    override suspend fun loadSplashLogo(function: (Pair<Bitmap, CustomSplashSettings?>?) -> Unit) {
        val logo = preferencesStore.getString("custom_splash", "")
        val disableForDarkSplash = themeHandler.isDarkActive() &&
                getIntSystemParameterUseCase.getInt("disable_dark_splash", 0) == 1

        // With a dark theme active and the system parameter disable_dark_splash equal to 1, the
        // stored logo is ignored. Nothing is looked up or downloaded.
        val splashLayout = if (disableForDarkSplash) {
            null
        } else {
            logo
        }

        // Look up the logo in the memory cache first, then in the disk cache
        val bitmap: Bitmap? = try {
            if (splashLayout.isNullOrBlank()) {
                null
            } else {
                // If the disk lookup yields no snapshot, the result stays null; an open snapshot is
                // closed after the decode.
                imageLoader.memoryCache?.get(coil.memory.MemoryCache.Key(splashLayout))?.bitmap ?: imageLoader.diskCache
                    ?.openSnapshot(splashLayout)?.use { BitmapFactory.decodeFile(it.data.toFile().path) }
            }
        } catch (ignore: Throwable) {
            // Any failure during the cache lookup counts as no cached logo.
            null
        }

        val profile = authInteractor.getUserInfo()
        // With a cached profile, the callback runs before this function returns. Otherwise it runs
        // later on Main, after loadProfile.
        if (profile != null) {
            var logoData: Pair<Bitmap, CustomSplashSettings?>? = null
            if (bitmap != null) {
                logoData = Pair(bitmap, profile.customSplashSettings)
            } else {
                // Load the logo into the caches so it is available on the next launch
                scope.launch(NonCancellable) {
                    try {
                        if (!splashLayout.isNullOrBlank()) {
                            imageLoader.enqueue(
                                coil.request.ImageRequest.Builder(context)
                                    .data(splashLayout)
                                    .diskCacheKey(splashLayout)
                                    .memoryCacheKey(splashLayout)
                                    .allowHardware(true)
                                    .target(object : coil.target.Target {
                                        // The converted bitmap is discarded and runCatching
                                        // swallows conversion errors. The request exists only for
                                        // its caching.
                                        override fun onSuccess(drawable: Drawable) {
                                            runCatching {
                                                drawable.toBitmap()
                                            }
                                        }

                                        override fun onStart(drawable: Drawable?) {}
                                        override fun onError(drawable: Drawable?) {}
                                    })
                                    .build()
                            )
                        }
                    } catch (error: Throwable) {
                        // Errors are only logged, because the callback has already received null
                        // for this launch.
                        logErrorWithThrowable(imageLoader, error)
                    }
                }
            }
            function(logoData)
        } else {
            scope.launch(Dispatchers.Main) {
                val loadedProfile = authInteractor.loadUserInfo()
                var logoData: Pair<Bitmap, CustomSplashSettings?>? = null
                if (bitmap != null) {
                    // If loadProfile returns null, the bitmap is still passed, with null settings.
                    logoData = Pair(bitmap, loadedProfile?.customSplashSettings)
                } else {
                    // Load the logo into the caches so it is available on the next launch
                    scope.launch(NonCancellable) {
                        try {
                            if (!splashLayout.isNullOrBlank()) {
                                imageLoader.enqueue(
                                    coil.request.ImageRequest.Builder(context)
                                        .data(splashLayout)
                                        .diskCacheKey(splashLayout)
                                        .memoryCacheKey(splashLayout)
                                        .allowHardware(true)
                                        .target(object : coil.target.Target {
                                            override fun onSuccess(drawable: Drawable) {
                                                runCatching {
                                                    drawable.toBitmap()
                                                }
                                            }

                                            override fun onStart(drawable: Drawable?) {}
                                            override fun onError(drawable: Drawable?) {}
                                        })
                                        .build()
                                )
                            }
                        } catch (error: Throwable) {
                            logErrorWithThrowable(imageLoader, error)
                        }
                    }
                }
                function(logoData)
            }
        }
    }

    override fun onSplashFinished() {
        scope.launch {
            // The location is seeded only if none exists yet. The cached location is preferred,
            // and a fresh lookup is used only when there is no cached one.
            if (firstLocationReceiver.lastLocation == null) {
                firstLocationReceiver.setLocation(locationCenter.getCachedLocation() ?: locationCenter.getLastKnownLocation())
            }
        }
    }

    override fun getLogoResource(): Int {
        // Matching ignores case, so "NewYear" maps to logoNewYear. A null, blank or unknown
        // logoType falls back to logoDefault.
        return when(authInteractor.getUserInfo()?.interfaceSettings?.logoType?.takeIf { it.isNotBlank() }?.lowercase()) {
            "23feb" -> DrawableRes.logoFeb23
            "8march" -> DrawableRes.logoMarch8
            "newyear" -> DrawableRes.logoNewYear
            else -> DrawableRes.logoDefault
        }
    }

    override fun hasPendingDeepLinkData(): Boolean {
        return !hasInstallReferrerUseCase.isAnalyticsEnabled()
    }

    override fun showMessage(context: Context, message: String, updateLink: String) {
        scope.launch {
            splashScreenAnalytics.openHome()

            // A resource result is used as is and a remote result is converted to text. Any other
            // result leaves the button text empty.
            val buttonText = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.update))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }

            val params = PushMessageParamsDto(
                showType = 2,
                dialogButtons = listOf(
                    DialogButtonDto("bAppVersionOutdated", buttonText, 0, updateLink, 1)
                ),
                priority = 10
            )

            // Every call gets a new session on the Dialogue channel before it is converted to the
            // domain form and saved.
            val pushMessage = PushMessageDto(message = message, params = params)
                .withNewSession(Channel.Dialogue)
                .toDomain()

            savePushMessageUseCase.save(pushMessage)
        }
    }
}

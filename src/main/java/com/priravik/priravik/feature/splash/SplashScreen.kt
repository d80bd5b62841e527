/*
 * Runs the startup screen: it shows the logo and a status line, goes through permission, VPN and
 * location steps, requests authorization and routes to the next screen. onStart loads and animates
 * the logo, then checkStatusText leads to checkPermissionsThenAuth, startAuth, askLocation when
 * needed, and scheduleStart, whose single Handler runnable calls requestAuthorization. hideLoading
 * and onAuthError feed processAuthState, which shows an update dialog, counts failures toward a
 * connection dialog, or calls exitSplash. Shared flags keep steps apart: textAnimating and
 * connectionLoaderVisible for the status line, logoAnimationStarted with postponedExitAction to
 * hold an exit until the logo animation ends, and finishRequested for a deferred finish.
 */
package com.priravik.priravik.feature.splash

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.UiModeManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewAnimationUtils
import android.view.WindowManager
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.analytics5.ActivityNavigator
import app.debug.DebugKey
import app.design.R as DesignR
import app.location2.LocationCenterState
import app.location2.LocationStateListener
import notification.Notification
import app.phone.AppUtils
import push.dialog.DismissPushDialogUseCase
import app.res.R
import app.vendor.isPriravik
import app.theme.Theme
import app.ui.applyWindowInsetsListener
import app.ui.dpToPixelsInt
import app.ui.isNightMode
import app.ui.setGone
import app.ui.setPaddingBottom
import app.ui.setVisible
import app.ui.showDialogInActivity
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.common.api.ResolvableApiException
import com.priravik.core.network.hostmanager.PingRedirectException
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.biometrics.BiometricLoginActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.debug.DebugActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.permission.PermissionFactory
import com.priravik.priravik.feature.permission.PermissionItem
import com.priravik.priravik.feature.permission.PermissionsWizardActivity
import com.priravik.priravik.struct.CustomSplashSettings
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog2.alertDialog
import javax.inject.Inject
import kotlin.math.hypot
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.binding2.ProgressHeaderBinding
import app.config2.AppConfig
import android.graphics.Bitmap
import app.ui.setInvisible
import com.priravik.priravik.feature.login.LoginActivity
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/**
 * Also a location listener: askLocation registers it with locationCenter, and it unregisters on
 * STOPPED, in requestAuthorization and in onDestroy.
 */
open class SplashScreen : Hilt_SplashScreen(), SplashContract, LocationStateListener {

    /**
     * Attached as this screen's presenter in onCreate; the flow asks it about first launch, deep
     * links, biometrics, location permission and logo data.
     */
    @Inject
    lateinit var splashPresenter : SplashPresenterImpl

    @Inject
    lateinit var dismissPushDialogUseCase: DismissPushDialogUseCase

    /**
     * Receives the start intent, back presses, each permission result, the version-blocked event
     * and the restart on destroy.
     */
    @Inject
    lateinit var splashScreenAnalytics: ActivityNavigator

    private lateinit var binding : ProgressHeaderBinding

    /**
     * shouldApplyInsets returns false; instead onCreate adds the bottom system-bar inset to this
     * container's padding itself.
     */
    override fun getView(): View = binding.listContainer
    override fun shouldApplyInsets(): Boolean = false

    override fun isNetworkErrorTimeoutEnabled(): Boolean = true
    override fun isNetworkErrorCheckEnabled(): Boolean = false

    private val permissionsProvider: PermissionFactory by lazy { PermissionFactory() }

    private val notificationPermission: PermissionItem.RuntimePermission by lazy {
        permissionsProvider.notificationPermission()
    }

    private val locationPermission: PermissionItem.RuntimePermission by lazy {
        permissionsProvider.locationPermission()
    }

    private val phoneStatePermission: PermissionItem.RuntimePermission by lazy {
        permissionsProvider.phoneStatePermission()
    }

    /**
     * Order is notification (Android 13+ only), location, then phone state (Android 9+ only); on
     * an Android 12 device the list holds location and phone state.
     */
    private val permissionList: List<PermissionItem> by lazy {
        val res = mutableListOf<PermissionItem>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) res.add(notificationPermission)
        res.add(locationPermission)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) res.add(phoneStatePermission)
        res
    }

    /**
     * Lazy, so the grant state is read once on first access and kept for the activity's life;
     * grants made later don't shrink this list.
     */
    private val missingPermissions: List<PermissionItem> by lazy {
        val res = mutableListOf<PermissionItem>()
        for (item in permissionList) {
            if (!item.isGranted(this)) {
                res.add(item)
            }
        }
        res
    }

    /**
     * Handed to PermissionsWizardActivity; like the other lists it is computed once on first
     * access.
     */
    private val permissionsToRequest: List<PermissionItem> by lazy {
        val res: MutableList<PermissionItem> = mutableListOf()
        for (item in permissionList) {
            // Counts come from preferencesStore by permission name, defaulting to 0. Because &&
            // binds before ||, an item is taken when its count is 0 and it isn't permanently
            // denied, or whenever its count is below 2; e.g. counts 0 and 1 are taken, 2 is not.
            if (preferencesStore.getInt(item.name, 0) == 0 && !item.isPermanentlyDenied(this) || preferencesStore.getInt(item.name, 0) < 2) {
                res.add(item)
            }
        }
        res
    }

    /**
     * Result of PermissionsWizardActivity. permissionsFirstRun is cleared whatever the result, so
     * a later checkPermissionsThenAuth goes straight to startAuth; auth continues here even when
     * the wizard was cancelled.
     */
    private val intentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        permissionsFirstRun = false
        // Analytics and the saved location status are updated only on RESULT_OK.
        if (result.resultCode == RESULT_OK) {
            permissionList.forEach {
                splashScreenAnalytics.openDialog(
                    this,
                    it.name,
                    it.isGranted(this),
                    this::class.java.simpleName
                )

                // The fine-location grant is saved only when preferencesStore already holds a
                // non-zero count for it.
                if (it.name == Manifest.permission.ACCESS_FINE_LOCATION &&
                    preferencesStore.getInt(Manifest.permission.ACCESS_FINE_LOCATION, 0) != 0
                ) {
                    savePermissionStatus(it.isGranted(this))
                }
            }
        }
        startAuth()
    }

    /**
     * Result of the system permission dialog: every entry is reported, fine location's grant is
     * saved, then startAuth runs. permissionsFirstRun is left unchanged here.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        permissions.forEach {
            splashScreenAnalytics.openDialog(
                this,
                it.key,
                it.value,
                this::class.java.simpleName
            )

            if (it.key == Manifest.permission.ACCESS_FINE_LOCATION) {
                savePermissionStatus(it.value)
            }
        }
        startAuth()
    }

    /**
     * Return from the location-settings resolution. Clearing locationRequestFirstRun makes the
     * next askLocation, reached again through startAuth, skip the settings check and register for
     * location directly, whether or not the user changed the setting.
     */
    private val resolutionLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) {
        locationRequestFirstRun = false
        startAuth()
    }

    private var permissionsFirstRun = true

    private var locationRequestFirstRun = true

    /**
     * Main-thread handler that holds the one pending delayed start; onDestroy clears all its
     * callbacks.
     */
    private val handler = Handler()
    /**
     * Built once and reused, so removeCallbacks in scheduleStart finds and replaces the start
     * already posted.
     */
    private var delayedStartRunnable: Runnable? = null

    /**
     * True while a status-line show animation runs; setStatusText returns early while it is set,
     * and hideConnectionLoader cancels those animations and clears it.
     */
    private var textAnimating = false
    /**
     * True while the status line's fade-out runs; setStatusText cancels that fade, and
     * hideConnectionLoader won't start a second one.
     */
    private var connectionLoaderVisible = false
    /**
     * Set once the next screen has been started or an auth error ends the flow; onResume and
     * onStop then finish the activity.
     */
    private var finishRequested = false

    /**
     * Failed attempts since the last success or restart; the third failure resets it to 0 and
     * leads to the connection handling.
     */
    private var retryCount: Int = 0
    /**
     * Set when the network drops; the next "available" event restarts the status text and the
     * start.
     */
    private var reloadPendingOnConnection: Boolean = false

    /**
     * The running exit; while active it blocks a second exitSplash.
     */
    private var exitJob: Job? = null
    /**
     * Last requested exit; onStart replays it through exitSplash and onDestroy clears it.
     */
    private var exitAction: (() -> Unit)? = null
    /**
     * Exit held back while the logo animates; the animation's end action invokes it.
     */
    private var postponedExitAction: (() -> Unit)? = null

    /**
     * Written only by LayoutChangeListener, with the time its logo animation ended.
     */
    private var pendingRideId: Long = -1L

    /**
     * Keeps askLocation from starting a second lookup while one runs.
     */
    private var askLocationJob: Job? = null

    /**
     * True from the start of a custom logo animation until its end action; exitSplash defers its
     * action while it is set.
     */
    private var logoAnimationStarted = false

    /**
     * Non-null only between building the referrer client and ending its connection.
     */
    private var installReferrerClient: InstallReferrerClient? = null

    // ---------- PUBLIC (SplashContract) ----------

    override fun hideLoading() {
        super.hideLoading()
        // After the base hides loading, the current user profile decides the next step; a null
        // profile counts as a failed attempt.
        processAuthState(authPresenter.getUserProfile())
    }

    override fun onBeforeRetry() {
        // A retry resets the counter, shows the loading text again and starts authorization at
        // once.
        restartStatusText()
    }

    override fun onNetworkStatusChanged(isAvailable: Boolean) {
        // Runs in a coroutine on the activity's context; a lost network fades out the status line
        // and marks a reload for when it returns.
        launch(coroutineContext) {
            super.onNetworkStatusChanged(isAvailable)
            if (isAvailable) {
                // Only a drop seen earlier triggers the restart, so repeated "available" events
                // don't reschedule the start.
                if (reloadPendingOnConnection) {
                    reloadPendingOnConnection = false
                    restartStatusText()
                }
            } else {
                hideConnectionLoader()
                reloadPendingOnConnection = true
            }
        }
    }

    override fun onStateChanged(state: LocationCenterState, reason: Any?) {
        // Only STOPPED is handled: the screen stops listening and, unless an error dialog is up,
        // starts authorization with no delay.
        if (state == LocationCenterState.STOPPED) {
            locationCenter.unregister(this)
            // Если экран ошибок сейчас не показан — продолжить
            if (!hasConnectionError()) {
                scheduleStart(0L)
            }
        }
    }

    // ---------- ANDROID LIFECYCLE ----------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window flags are set before the content view is inflated and attached.
        configureFullscreenWindow()
        (splashPresenter as Presenter<SplashContract>).attachView(this, this)

        // rightIcon is the default logo, leftFrame with leftIcon the custom logo, rightFrame the
        // colour-reveal overlay, and listContainer with titleText and progressBar the status line.
        binding = ProgressHeaderBinding.inflate(layoutInflater)
        val layout = binding.root

        // If the content can't be set, the rest of setup (insets, analytics, debug taps, referrer
        // and intent handling) is skipped.
        if (!setContentViewSafely(layout)) {
            return
        }
        if (splashPresenter.isFirstLaunch()) {
            binding.titleText.setGone()
        }
        // With the isPriravik build configuration the default logo image comes from the presenter.
        if (isPriravik(buildConfiguration)) {
            binding.rightIcon.setImageResource(splashPresenter.getLogoResource())
        }

        // Keeps the status line above the navigation bar: bottom padding becomes the padding
        // passed in plus the system-bar inset, e.g. 16 + 48 px = 64 px.
        binding.listContainer.applyWindowInsetsListener { v, insets, padding ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPaddingBottom(padding.bottom + systemBars.bottom)
            insets
        }

        // UI default
        setLoaderVisible(false)
        setSyncEnabled(false)

        // Телеметрия/аналитика старта
        splashScreenAnalytics.startIntent(intent)

        // Счётчики/сетевые состояния
        retryCount = 0
        // Both counters start clean for each new activity instance.
        reloadPendingOnConnection = false

        // The tap gesture is installed only when the debug manager enables it.
        val isDebugChecking = debugManager.get(DebugKey.IsDebugManagerAvailable)
        if (isDebugChecking == true) {
            // восемь быстрых нажатий открывают отладочный экран
            val v = object : View.OnClickListener {
                private var clickCount = 0
                private var lastClick = 0L

                // Eight taps, each within 800 ms of the previous one, open DebugActivity. A tap
                // after a longer gap resets the count to 0 and isn't counted itself, so the next
                // tap starts again at 1; e.g. taps at 0, 500 and 1400 ms leave the count at 0.
                override fun onClick(v: View) {
                    if (clickCount == 0) {
                        clickCount = 1
                        lastClick = System.currentTimeMillis()
                    } else {
                        if (System.currentTimeMillis() - lastClick > 800) {
                            clickCount = 0
                            lastClick = 0
                            return
                        }

                        lastClick = System.currentTimeMillis()
                        // The count is reset before launching, so a ninth tap begins a new
                        // sequence.
                        if (++clickCount == 8) {
                            clickCount = 0
                            lastClick = 0

                            DebugActivity.launch(this@SplashScreen)
                        }
                    }
                }
            }

            // The listener is attached only if the container is visible at this point.
            binding.container.run {
                if (visibility == View.VISIBLE) {
                    isFocusable = true
                    isClickable = true
                    setOnClickListener(v)
                }
            }
        }

        // Referrer lookup and intent handling run here for the first intent; later intents reach
        // the presenter through onNewIntent.
        checkGooglePlayReferrer()
        splashPresenter.handleIntent(intent)
    }

    override fun onBackPressed() {
        splashScreenAnalytics.goBack()
        super.onBackPressed()
    }

    override fun onDestroy() {
        splashScreenAnalytics.restartApp(this)
        locationCenter.unregister(this)

        // Drops the pending delayed start so requestAuthorization can't run after destruction.
        handler.removeCallbacksAndMessages(null)

        // Cancels an exit still waiting for logo data and forgets it, so nothing is replayed.
        exitJob?.cancel()
        exitAction = null
        super.onDestroy()
    }

    override fun onLocationUpdated(location: Location?) {
        // Если экран ошибок показан — ждём и ничего не делаем
        if (!hasConnectionError()) {
            // Without a location the start waits 1 s for a real fix; scheduleStart replaces the
            // pending runnable, so a fix arriving within that second restarts it with 0 ms.
            val startDelay = if (location == null) 1000L else 0L
            scheduleStart(startDelay)
        }
    }

    override fun onNotification(type: Notification) {
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        splashPresenter.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Covers the case where the finish was requested while the activity was not in front.
        if (finishRequested) finish()
    }

    override fun onStart() {
        super.onStart()

        // Runs only while neither logo is visible, so logo setup and the background reveal happen
        // once rather than on every onStart.
        if (binding.rightIcon.visibility != View.VISIBLE && binding.leftFrame.visibility != View.VISIBLE) {
            binding.rightIcon.setVisible()

            updateBackgroundColor()

            launch {
                // Nothing happens when there is no custom logo; otherwise the custom logo is made
                // visible at alpha 0 so the animation can fade it in.
                splashPresenter.loadSplashLogo { logoData ->
                    logoData ?: return@loadSplashLogo
                    with(binding) {
                        leftIcon.setImageBitmap(logoData.first)
                        leftFrame.alpha = 0f
                        leftFrame.setVisible()

                        // The animations use measured sizes; before layout is done they wait for
                        // the container's next layout change.
                        if (container.isLaidOut && !container.isLayoutRequested) {
                            val settings = logoData.second
                            // With a null setting or any other mode nothing animates and
                            // logoAnimationStarted stays false, so exits aren't held back.
                            when(settings?.splashMode) {
                                // The default logo fades out over 250 ms; its end action fades the
                                // custom logo in over 250 ms and runs any exit held back
                                // meanwhile.
                                CustomSplashSettings.SplashMode.DEFAULT -> {
                                    logoAnimationStarted = true
                                    rightIcon
                                        .animate()
                                        .alpha(0f)
                                        .setDuration(250)
                                        .withEndAction {
                                            leftFrame.animate().alpha(1f).setDuration(250).start()
                                            logoAnimationStarted = false
                                            postponedExitAction?.invoke()
                                        }
                                        .start()
                                }
                                CustomSplashSettings.SplashMode.TRANSLATE_TOP -> {
                                    logoAnimationStarted = true
                                    val insets = ViewCompat.getRootWindowInsets(rightIcon)
                                    val topSystemBars = insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0

                                    // The custom logo gets the height left after the default logo,
                                    // the status line, the top inset and a 32 dp margin; e.g. 2000
                                    // − 300 − 200 − 80 − 96 = 1324 px when 32 dp is 96 px.
                                    leftFrame.layoutParams.height =
                                        container.measuredHeight -
                                                rightIcon.measuredHeight -
                                                listContainer.measuredHeight - topSystemBars - dpToPixelsInt(32)
                                    leftFrame.requestLayout()

                                    // The default logo moves up to sit 16 dp below the top inset;
                                    // e.g. top 850, 16 dp as 48 px and inset 80 give an offset of
                                    // 722 and translationY −722. A non-positive offset leaves it
                                    // in place.
                                    val topOffset = rightIcon.top - dpToPixelsInt(16) - topSystemBars
                                    val topOffsetNeg = -1 * topOffset.toFloat()

                                    rightIcon
                                        .animate()
                                        .translationY(
                                            if (topOffsetNeg < 0)
                                                topOffsetNeg
                                            else 0f
                                        )
                                        .setStartDelay(200)
                                        .setDuration(450)
                                        .setInterpolator(FastOutSlowInInterpolator())
                                        .withEndAction {
                                            leftFrame.animate().alpha(1f).setDuration(350).start()
                                            logoAnimationStarted = false
                                            postponedExitAction?.invoke()
                                        }
                                        .start()
                                }
                                else -> null
                            }
                        } else {
                            // Removed on its first call, so the animation runs once, after the
                            // first layout pass.
                            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    v: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    v.removeOnLayoutChangeListener(this)
                                    val settings = logoData.second
                                    // Same choice as the laid-out branch above, now with measured
                                    // sizes available.
                                    when(settings?.splashMode) {
                                        CustomSplashSettings.SplashMode.DEFAULT -> {
                                            logoAnimationStarted = true
                                            rightIcon
                                                .animate()
                                                .alpha(0f)
                                                .setDuration(250)
                                                .withEndAction {
                                                    leftFrame.animate().alpha(1f).setDuration(250).start()
                                                    logoAnimationStarted = false
                                                    postponedExitAction?.invoke()
                                                }
                                                .start()
                                        }
                                        CustomSplashSettings.SplashMode.TRANSLATE_TOP -> {
                                            logoAnimationStarted = true
                                            val insets = ViewCompat.getRootWindowInsets(rightIcon)
                                            val topSystemBars = insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0

                                            leftFrame.layoutParams.height =
                                                container.measuredHeight -
                                                        rightIcon.measuredHeight -
                                                        listContainer.measuredHeight - topSystemBars - dpToPixelsInt(32)
                                            leftFrame.requestLayout()

                                            val topOffset = rightIcon.top - dpToPixelsInt(16) - topSystemBars
                                            val topOffsetNeg = -1 * topOffset.toFloat()

                                            rightIcon
                                                .animate()
                                                .translationY(
                                                    if (topOffsetNeg < 0)
                                                        topOffsetNeg
                                                    else 0f
                                                )
                                                .setStartDelay(200)
                                                .setDuration(450)
                                                .setInterpolator(FastOutSlowInInterpolator())
                                                .withEndAction {
                                                    leftFrame.animate().alpha(1f).setDuration(350).start()
                                                    logoAnimationStarted = false
                                                    postponedExitAction?.invoke()
                                                }
                                                .start()
                                        }
                                        else -> null
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }

        // Each onStart refreshes the status line and restarts the permission and auth chain.
        checkStatusText()

        // An exit requested before the activity stopped is replayed; exitSplash ignores it while
        // that exit is still running.
        exitAction?.let { exitSplash(it) }
    }

    override fun onStop() {
        super.onStop()
        if (finishRequested) finish()
    }

    override fun onAuthError(error: Exception?) {
        super.onAuthError(error)
        when(error) {
            is AuthException -> {
                // finishRequested is set before routing, so after processAuthState handles the API
                // error, or counts a failure when there is none, the activity finishes on its next
                // onResume or onStop.
                finishRequested = true
                val apiError = error.apiError
                if (apiError != null) processAuthState(apiError) else processAuthState(null)
            }
            is PingRedirectException -> {
                // The redirect URL is opened only when some app can handle it; the no-internet
                // dialog is shown in either case.
                val redirectLink = error.redirectUrl
                if (!redirectLink.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectLink))
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
                // Not cancelable, so the user must choose exit, which finishes the activity, or
                // retry, which restarts the status text and the start.
                showDialogInActivity(
                    alertDialog {
                        message(
                            when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.no_internet_access_message))) {
                                is StringResult.Resource -> text.value
                                is StringResult.Remote -> text.value.toString()
                                else -> ""
                            }
                        )
                        options {
                            setCancelable(false)
                        }
                        buttons {
                            positiveButton(
                                when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.no_internet_exit))) {
                                    is StringResult.Resource -> text.value
                                    is StringResult.Remote -> text.value.toString()
                                    else -> ""
                                }
                            ) {
                                finish()
                            }
                            negativeButton(
                                when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.no_internet_retry))) {
                                    is StringResult.Resource -> text.value
                                    is StringResult.Remote -> text.value.toString()
                                    else -> ""
                                }
                            ) {
                                restartStatusText()
                            }
                        }
                    },
                    "NO_INTERNET_ACCESS_DIALOG_TAG"
                )
            }
            else -> retryStatusOrFail()
        }
    }

    // ---------- INTERNAL ----------

    private fun checkGooglePlayReferrer() {
        // The install referrer is looked up only while the presenter has pending deep-link data.
        if (!splashPresenter.hasPendingDeepLinkData()) {
            return
        }
        // Without Play services the presenter gets the defaults, status -1 and no details.
        if (!AppUtils.isGooglePlayServicesAvailable(applicationContext)) {
            splashPresenter.handleInstallReferrer()
            return
        }

        // A client already ready means a lookup is under way; no second client is built.
        if (installReferrerClient != null && installReferrerClient!!.isReady) {
            return
        }

        installReferrerClient = InstallReferrerClient.newBuilder(applicationContext).build()
        try {
            installReferrerClient?.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // A cleared client means this lookup has already finished.
                    if (installReferrerClient == null) {
                        return
                    }
                    // Details are read only for an OK response; a read that throws is passed on as
                    // null.
                    val response = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            installReferrerClient?.installReferrer
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                    // The presenter is called before the connection ends; the client is then
                    // dropped so a later call can connect anew.
                    splashPresenter.handleInstallReferrer(responseCode, response)
                    try {
                        installReferrerClient?.endConnection()
                        installReferrerClient = null
                    } catch (e: Throwable) {
                        /*NOP*/
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {

                }
            })
        } catch (e: Throwable) {
            // If starting the connection throws, the presenter gets the defaults, as when no
            // referrer is available.
            splashPresenter.handleInstallReferrer()
        }
    }

    @Suppress("DEPRECATION")
    private fun configureFullscreenWindow() {
        // Lets content draw behind the status and navigation bars; the insets listener from
        // onCreate then pads the status line.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // стараемся использовать темные иконки на светлой теме
        if (!themeHandler.isDarkActive()) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        window.attributes.apply {
            // Clears both translucent flags: the combined mask is inverted and ANDed, keeping
            // every other window flag.
            flags = flags and (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION).inv()
        }
    }

    /**
     * Only one start is ever pending: the shared runnable is removed and reposted, so the last
     * call's delay wins; e.g. 1000 ms followed by 0 ms runs once, at once.
     */
    private fun scheduleStart(delayMs: Long) {
        if (delayedStartRunnable == null) {
            delayedStartRunnable = Runnable { requestAuthorization() }
        }
        delayedStartRunnable?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, delayMs)
        }
    }

    private fun resetRetryCount() {
        retryCount = 0
    }

    private fun requestAuthorization() {
        // Location updates stop first so no further onLocationUpdated reschedules the start, then
        // the presenter learns the splash is done.
        locationCenter.unregister(this)
        splashPresenter.onSplashFinished()

        val fromRestart = intent.hasExtra("restart_application")
        // The auth reason is "locale" when the intent carries the restart_application extra,
        // otherwise "auto".
        authPresenter.auth(authPresenter.getAuthCredentials(), if (fromRestart) "locale" else "auto")
    }

    /**
     * Used by retry buttons, onBeforeRetry and network return: resets retries, shows the loading
     * text and starts authorization with no delay.
     */
    private fun restartStatusText() {
        resetRetryCount()
        // A Resource result gives its value, a Remote one its toString, anything else an empty
        // string; every text below is resolved the same way.
        setStatusText(
            when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.status_loading))) {
                is StringResult.Resource -> text.value
                is StringResult.Remote -> text.value.toString()
                else -> ""
            }
        )
        scheduleStart(0)
    }

    private fun getStatusText(): String = binding.titleText.text?.toString() ?: ""

    /**
     * Управляет текстом статуса на Splash.
     * Если показан диалог ошибки — скрываем строку статуса.
     * Иначе плавно показываем текст статуса и индикатор.
     */
    private fun setStatusText(text: String) {
        binding.run {
            // The text is set even when the line stays hidden, so checkStatusText can show it
            // later.
            titleText.text = text

            // если экран ошибок показан — скрываем строку статуса и выходим
            if (hasConnectionError()) {
                hideConnectionLoader()
                return@run
            }

            // отменяем скрытие строки статуса, если оно идёт
            if (connectionLoaderVisible) {
                // Cancelling a fade-out leaves the container at a partial alpha; the fade-in below
                // restores it.
                listContainer.animate()?.cancel()
                connectionLoaderVisible = false
            }

            // A show animation already running will complete the job.
            if (textAnimating) return@run

            // Both views already fully shown: only the container may need fading back in after a
            // hide, over 300 ms.
            if (titleText.alpha == 1f && progressBar.alpha == 1f) {
                if (listContainer.alpha == 1f) return@run

                listContainer.animate()?.cancel()
                textAnimating = true

                listContainer.animate()
                    ?.alpha(1f)
                    ?.setDuration(300L)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) { textAnimating = false }
                        override fun onAnimationEnd(animation: Animator) { textAnimating = false }
                    })
                    ?.start()

                return@run
            }

            titleText.animate()?.cancel()
            textAnimating = true

            // First show: the title fades in over 700 ms after a 5 s delay, then the progress bar
            // over 350 ms unless already visible; textAnimating stays set through both steps.
            titleText.animate()
                ?.setDuration(700L)
                ?.alpha(1f)
                ?.setStartDelay(5000L)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        textAnimating = false
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (progressBar.alpha == 1f) {
                            textAnimating = false
                            return
                        }
                        progressBar.animate()
                            ?.setDuration(350L)
                            ?.alpha(1f)
                            ?.setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) { textAnimating = false }
                                override fun onAnimationCancel(animation: Animator) { textAnimating = false }
                            })
                            ?.start()
                    }
                })
        }
    }

    /**
     * Скрывает строку статуса: с анимацией или сразу.
     */
    private fun hideConnectionLoader(animated: Boolean = true) {
        // Running show animations are cancelled first so they can't bring the line back.
        if (textAnimating) {
            binding.listContainer.animate()?.cancel()
            binding.titleText.animate()?.cancel()
            binding.progressBar.animate()?.cancel()
            textAnimating = false
        }

        // Immediate hide, used when leaving the splash.
        if (!animated) {
            binding.listContainer.alpha = 0f
            connectionLoaderVisible = false
            return
        }

        // A fade-out already running, or an already hidden container, needs nothing more.
        if (connectionLoaderVisible) return

        if (binding.listContainer.alpha == 0f) return

        binding.listContainer.animate()?.cancel()
        connectionLoaderVisible = true

        binding.listContainer.animate()
            ?.alpha(0f)
            ?.setDuration(300L)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) { connectionLoaderVisible = false }
                override fun onAnimationEnd(animation: Animator) { connectionLoaderVisible = false }
            })
            ?.start()
    }

    private fun retryStatusOrFail() {
        // Failure 1 shows the loading text and later failures the retrying text. Failures 1 and 2
        // retry after 2 s; the third resets the count and goes on to the connection handling
        // below.
        retryCount++
        setStatusText(
            when (val text = stringManager.resolve(
                StringRequest.ResourceId(if (retryCount == 1) R.string.status_loading else R.string.status_retrying)
            )) {
                is StringResult.Resource -> text.value
                is StringResult.Remote -> text.value.toString()
                else -> ""
            }
        )
        if (retryCount < 3) {
            scheduleStart(2000L)
            return
        }
        // дальше — проблемы со связью
        retryCount = 0
        // Connected but still failing: a non-cancelable dialog whose one button restarts the flow.
        if (networkManager.isConnected()) {
            showDialogInActivity(
                alertDialog {
                    message(
                        when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.bad_connection_message))) {
                            is StringResult.Resource -> text.value
                            is StringResult.Remote -> text.value.toString()
                            else -> ""
                        }
                    )
                    options {
                        setCancelable(false)
                        onCancel { setStatusText(getStatusText()) }
                    }
                    buttons {
                        negativeButton(
                            when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.bad_connection_retry))) {
                                is StringResult.Resource -> text.value
                                is StringResult.Remote -> text.value.toString()
                                else -> ""
                            }
                        ) {
                            restartStatusText()
                        }
                    }
                },
                "BAD_CONNECTION_DIALOG_TAG"
            )
            return
        }
        // No network: the status line hides and a reload waits for onNetworkStatusChanged(true).
        onNetworkStatusChanged(false)
    }

    /**
     * Разобрать ответ и решить, куда идти дальше.
     * Если нужно обновление — диалог обновления.
     */
    private fun processAuthState(config: AppConfig?) {
        if (config == null) {
            // A missing config counts as a failed attempt.
            retryStatusOrFail()
            return
        }

        resetRetryCount()
        // A message together with a host forms a server notice: on failure it becomes a blocking
        // update dialog, on success the presenter shows it and the flow carries on.
        if (!config.message.isNullOrBlank() && !config.host.isNullOrBlank()) {
            if (config.success != true) {
                val msg = config.message
                val dialog = alertDialog {
                    message(msg ?: "")
                    buttons {
                        addButton(
                            when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.update_app))) {
                                is StringResult.Resource -> text.value
                                is StringResult.Remote -> text.value.toString()
                                else -> ""
                            },
                            false
                        ) {
                            // The button opens the host as a URL; if that throws, a snackbar
                            // reports the error.
                            try {
                                splashScreenAnalytics.trackAppVersionBlocked()
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(config.host)))
                            } catch (e: Throwable) {
                                showSnackbar {
                                    message(
                                        when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.open_link_error))) {
                                            is StringResult.Resource -> text.value
                                            is StringResult.Remote -> text.value.toString()
                                            else -> ""
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
                splashScreenAnalytics.openMap()
                showDialogInActivity(dialog, "ERROR_NEW_AVAILABLE_VERSION_DIALOG_TAG")
                // The flow stops here; this dialog's tag also makes hasConnectionError true, which
                // blocks scheduled starts.
                return
            } else {
                splashPresenter.showMessage(this, config.message ?: "", config.host ?: "")
            }
        }

        // Success goes to the next screen, honouring the server's changeCity flag (false when
        // missing); any other value goes to login via exitSplashToMain.
        if (config.success == true) {
            exitSplashWithFlag(config.flags?.changeCity ?: false)
        } else {
            exitSplashToMain()
        }
    }

    /**
     * Выход из Splash: ждём данные логотипа и выполняем действие.
     * Если идёт анимация логотипа — действие откладывается.
     */
    private fun exitSplash(onExit: () -> Unit) {
        // The status line is hidden at once, even when the call is then ignored.
        hideConnectionLoader(false)

        // защита от повторного запуска
        if (exitJob?.isActive == true) return

        // Stored before the job starts so onStart can replay it.
        exitAction = onExit

        exitJob = launch {
            // Waits for the logo data; if the logo is still animating, the action is handed to the
            // animation's end action instead of running now.
            splashPresenter.loadSplashLogo {
                if (logoAnimationStarted) {
                    postponedExitAction = onExit
                } else {
                    onExit()
                }
            }
        }
    }

    /**
     * Выйти на следующий экран; changeCity — открыть поиск адреса.
     */
    private fun exitSplashWithFlag(changeCity: Boolean) {
        exitSplash { openNextScreen(changeCity) }
    }

    private fun exitSplashToMain() {
        // Login starts in a coroutine once the presenter is ready; finishRequested is set right
        // away so the activity finishes on its next onStop or onResume.
        exitSplash {
            hideConnectionLoader(false)
            launch {
                goToLoginScreen()
            }
            finishRequested = true
        }
    }

    /**
     * Решить, куда вести после Splash:
     * - если это deep link → ничего не открываем
     * - если нужно сменить город и нет заказа для открытия → в адресный поиск
     * - иначе → MainActivityV2
     */
    private fun openNextScreen(changeCity: Boolean) {
        hideConnectionLoader(false)

        // For a deep link no screen is started here; the activity just finishes.
        if (splashPresenter.isDeepLink(intent)) {
            finishRequested = true
            return
        }

        val intentNew = Intent()

        var needShowCpfScreen = false
        // A ride id, a trip template or showCPFScreen == 1 each send the user to the main route,
        // even when changeCity is set.
        if (!rideId.isNullOrEmpty()) {
            intentNew.putExtra("ride_id_extra", rideId)
            needShowCpfScreen = true
        }

        var shouldCheckCity = true
        val templateId = templateId
        if (templateId != null) {
            authPresenter.createOrderFromFavorite(templateId)
            // With a trip template, the order is made from it and the main screen is told not to
            // check the city.
            shouldCheckCity = false
            needShowCpfScreen = true
        }

        val credentials = authPresenter.getAuthRepository()
        if (credentials != null && credentials.showCPFScreen == true) {
            needShowCpfScreen = true
        }

        // Example: changeCity true with no ride id, template or showCPFScreen leads to address
        // search; with ride id 42 it takes the main route instead, carrying ride_id_extra 42.
        if (!needShowCpfScreen && changeCity) {
            // The biometric login screen replaces the destination when the presenter requires it.
            intentNew.setClass(
                this,
                if (!splashPresenter.needBiometricLogin()) AddressSearchActivity::class.java else BiometricLoginActivity::class.java
            )
            intentNew.putExtra("extraNavigateToMain", true)
            intentNew.putExtra("extraPointIndex", 0)
            intentNew.putExtra("extraShowNearDrivers", true)
            // A suggested location from the profile, if any, is passed as the previous address.
            authPresenter.getUserProfile()?.suggestedLocation?.let {
                intentNew.putExtra("extraPreviousAddress", it)
            }
            startActivity(intentNew)
            finishRequested = true
            return
        }

        intentNew.setClass(
            this,
            if (!splashPresenter.needBiometricLogin()) MainActivityV2::class.java else BiometricLoginActivity::class.java
        )

        // The main route forwards this intent's data URI, action and all extras so the next screen
        // sees the original launch.
        this.intent?.data?.let {
            intentNew.data = it
        }

        if (!this.intent?.action.isNullOrEmpty()) {
            intentNew.action = this.intent?.action
        }
        intentNew.putExtras(this.intent)

        // False only when a template order was created above.
        intentNew.putExtra("extraCheckCityIfNeeded", shouldCheckCity)

        intentNew.putExtra("extraOverrideAnimation", true)
        startActivity(intentNew)
        finishRequested = true
    }

    private fun openVpnSettings() {
        try {
            // Opens the system VPN settings in a new task; if that throws, auth continues with the
            // VPN check skipped.
            val settingsIntent = Intent("android.net.vpn.SETTINGS")
            settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(settingsIntent)
        } catch (e: Throwable) {
            startAuth(true)
        }
    }

    private fun hasConnectionError(): Boolean {
        // Any of these four dialogs counts as an error screen; while one shows, location events,
        // STOPPED and startAuth don't schedule a start. The VPN warning isn't among them.
        return isDialogShowing("BAD_CONNECTION_DIALOG_TAG") ||
                isDialogShowing("ERROR_NEW_AVAILABLE_VERSION_DIALOG_TAG") ||
                isDialogShowing("NO_INTERNET_ACCESS_DIALOG_TAG") ||
                isDialogShowing("NETWORK_ERROR_DIALOG_TAG")
    }

    private fun checkPermissionsThenAuth() {
        // A debug flag skips every permission step.
        val isSplashPermissionDisabled = debugManager.get(DebugKey.IsSplashPermissionDisabled)
        if (isSplashPermissionDisabled == true) {
            startAuth()
            return
        }

        // Runs through the presenter's runSuspend, with three outcomes: the wizard, a direct
        // system request, or startAuth.
        splashPresenter.runSuspend {
            val toRequest = permissionsToRequest
            if (permissionsFirstRun && toRequest.isNotEmpty()) {
                // The wizard opens only once authPresenter reports authorization; its result
                // resumes the flow in intentLauncher.
                authPresenter.runWhenAuthorized {
                    intentLauncher.launch(
                        PermissionsWizardActivity.createIntent(this@SplashScreen, permissionsToRequest)
                    )
                }
            } else if (permissionsFirstRun && missingPermissions.isNotEmpty()) {
                // Notifications matter only on Android 13+, phone state only on Android 9+; below
                // those versions they count as granted.
                val notifPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(
                            this@SplashScreen,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED

                val hasPhoneState = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
                        ContextCompat.checkSelfPermission(
                            this@SplashScreen,
                            Manifest.permission.READ_PHONE_STATE
                        ) == PackageManager.PERMISSION_GRANTED

                val hasFineLocation = ContextCompat.checkSelfPermission(
                    this@SplashScreen,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED

                // POST_NOTIFICATIONS, phone-state and fine-location are asked together, each only
                // when it is missing.
                if (notifPerm || !hasPhoneState || !hasFineLocation) {
                    val toAsk = mutableListOf<String>()
                    if (notifPerm) toAsk.add(Manifest.permission.POST_NOTIFICATIONS)
                    if (!hasPhoneState) toAsk.add(Manifest.permission.READ_PHONE_STATE)
                    if (!hasFineLocation) toAsk.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    permissionsLauncher.launch(toAsk.toTypedArray())
                }
            } else {
                startAuth()
            }
        }
    }

    private fun startAuth(setCheck: Boolean = false) {
        // setCheck true skips the VPN warning; both dialog buttons lead back here with it set.
        if (AppUtils.isVpnConnected(this) && !setCheck) {
            showDialogInActivity(
                alertDialog {
                    title(
                        when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.vpn_warning_title))) {
                            is StringResult.Resource -> text.value
                            is StringResult.Remote -> text.value.toString()
                            else -> ""
                        }
                    )
                    message(
                        when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.vpn_warning_message))) {
                            is StringResult.Resource -> text.value
                            is StringResult.Remote -> text.value.toString()
                            else -> ""
                        }
                    )
                    buttons {
                        positiveButton(
                            when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.vpn_warning_continue))) {
                                is StringResult.Resource -> text.value
                                is StringResult.Remote -> text.value.toString()
                                else -> ""
                            }
                        ) {
                            startAuth(true)
                        }
                        negativeButton(
                            when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.vpn_warning_settings))) {
                                is StringResult.Resource -> text.value
                                is StringResult.Remote -> text.value.toString()
                                else -> ""
                            }
                        ) {
                            openVpnSettings()
                        }
                    }
                },
                "WARN_VPN_DIALOG_TAG"
            )
            return
        }

        // If the presenter reports location permission, the current profile goes straight to
        // processAuthState through hideLoading, without a new auth request.
        if (splashPresenter.hasLocationPermission()) {
            hideLoading()
            return
        }

        // Permission granted but no location in the credentials: a fix is sought first, and its
        // update schedules the start.
        if (locationPermission.isGranted(this) && authPresenter.getAuthCredentials().location == null) {
            askLocation()
            return
        }

        if (!hasConnectionError()) scheduleStart(0L)
    }

    private fun askLocation() {
        // Returns if a lookup is running or the screen is already registered, so repeated
        // startAuth calls don't stack listeners.
        if (askLocationJob?.isActive == true) return
        if (locationCenter.isRegistered(this)) return
        askLocationJob = launch {
            var needRequestLocation = true
            // Location settings are checked only on the first attempt; a resolvable problem opens
            // the system dialog, and registration waits for resolutionLauncher.
            if (locationRequestFirstRun) {
                val locationError = locationCenter.check()
                val exception = locationError?.exception

                if (exception is ResolvableApiException) {
                    val intentSenderRequest = IntentSenderRequest.Builder(exception.resolution).build()
                    resolutionLauncher.launch(intentSenderRequest)
                    // ждём ответа пользователя на системный запрос
                    needRequestLocation = false
                }
            }

            if (!needRequestLocation) return@launch

            // Registers before starting the location center; a cached fix schedules the start at
            // once, otherwise a 1 s fallback start is scheduled from a child coroutine.
            locationCenter.register(this@SplashScreen)
            val location = locationCenter.getCachedLocation()
            if (location != null) {
                onLocationUpdated(location)
            } else {
                launch {
                    onLocationUpdated(null)
                }
            }
            locationCenter.start()
        }
    }

    private fun checkStatusText() {
        // An empty title gets the loading text; unless an error dialog is up, setStatusText runs
        // again to show the line. The permission and auth chain starts afterwards in every case.
        if (getStatusText().isEmpty()) {
            setStatusText(
                when (val text = stringManager.resolve(StringRequest.ResourceId(R.string.status_loading))) {
                    is StringResult.Resource -> text.value
                    is StringResult.Remote -> text.value.toString()
                    else -> ""
                }
            )
        }
        if (!hasConnectionError()) {
            setStatusText(getStatusText())
        }
        checkPermissionsThenAuth()
    }

    private fun updateBackgroundColor() {
        val colorRes = DesignR.color.background
        // The same background colour resolved under forced night and forced day configurations.
        val darkColor = ContextCompat.getColor(
            createConfigurationContext(
                Configuration(resources.configuration).apply { uiMode = Configuration.UI_MODE_NIGHT_YES }
            ), colorRes
        )
        val lightColor = ContextCompat.getColor(
            createConfigurationContext(
                Configuration(resources.configuration).apply { uiMode = Configuration.UI_MODE_NIGHT_NO }
            ), colorRes
        )
        // Both read the activity's own configuration and so are equal; choosing this pair means no
        // reveal.
        val defaultColor = ContextCompat.getColor(this, colorRes)
        val oldColor = ContextCompat.getColor(this, colorRes)

        val currentTheme = themeHandler.current

        val (targetBackgroundColor, startColorForAnimation) =
            if (currentTheme == Theme.light || currentTheme == Theme.dark) {
                val uiModeManager = ContextCompat.getSystemService(this, UiModeManager::class.java)
                when (uiModeManager?.nightMode) {
                    UiModeManager.MODE_NIGHT_YES -> {
                        if (currentTheme == Theme.light) darkColor to lightColor
                        else defaultColor to oldColor
                    }
                    UiModeManager.MODE_NIGHT_NO -> {
                        if (currentTheme == Theme.dark) lightColor to darkColor
                        else defaultColor to oldColor
                    }
                    else -> {
                        // When the UiModeManager reports neither yes nor no, the activity's night
                        // mode decides.
                        if (isNightMode) {
                            if (currentTheme == Theme.light) darkColor to lightColor
                            else defaultColor to oldColor
                        } else {
                            if (currentTheme == Theme.dark) lightColor to darkColor
                            else defaultColor to oldColor
                        }
                    }
                }
            } else {
                defaultColor to oldColor
            }

        // The container takes the target colour first; the reveal overlay then covers it.
        binding.container.setBackgroundColor(targetBackgroundColor)

        // Если цвета совпадают — круговое проявление не нужно
        if (targetBackgroundColor == startColorForAnimation) return

        // Posted so the overlay has measured sizes when the reveal is built.
        binding.rightFrame.post {
            try {
                binding.rightFrame.setBackgroundColor(startColorForAnimation)
                binding.rightFrame.setVisible()

                val cx = binding.rightFrame.measuredWidth / 2
                val cy = binding.rightFrame.measuredHeight / 2

                // Radius is the full diagonal, measured from the centre, which is more than enough
                // to cover the frame; e.g. 1080 × 1920 gives centre (540, 960) and radius ≈ 2203.
                val finalRadius = hypot(
                    binding.rightFrame.measuredWidth.toFloat(),
                    binding.rightFrame.measuredHeight.toFloat()
                )

                val animator = ViewAnimationUtils.createCircularReveal(
                    binding.rightFrame, cx, cy, 0f, finalRadius
                ).apply {
                    duration = 400
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // At the end the container takes the start colour and the overlay goes
                            // away, so the screen keeps the revealed colour.
                            binding.container.setBackgroundColor(startColorForAnimation)
                            binding.rightFrame.setGone()
                        }
                    })
                }

                animator.start()
            }
            catch (_: Throwable) {}
        }
    }

    companion object

    private suspend fun goToLoginScreen() {
        // Waits for the presenter to be ready, then starts login with this intent's data URI as
        // the last deep link and the stored phone.
        splashPresenter.awaitReady()

        val request = intent?.data
        val session = authPresenter.getAuthCredentials()
        LoginActivity.start(
            context = this,
            intent = LoginActivity.createIntent(
                context = this,
                lastDeeplink = request,
                phone = session.phone,
                redirectToActivity = true
            )
        )
    }

    /**
     * Clears textAnimating when an animation ends or is cancelled, the same reset the status-line
     * listeners do inline.
     */
    inner class FlagResetAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) { textAnimating = false }
        override fun onAnimationCancel(animation: Animator) { textAnimating = false }
    }

    /**
     * On end, sets the container to the colour held in the IntRef, read at that moment, and
     * removes the overlay; other events are ignored.
     */
    inner class BackgroundFadeListener(private val colorInt: Ref.IntRef) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            binding.container.setBackgroundColor(colorInt.element)
            binding.rightFrame.setGone()
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Runs the custom-logo animation once, on the first layout change, for the given bitmap and
     * settings. Unlike the inline versions, it subtracts the bottom system-bar inset, hides the
     * default logo after its fade, clears postponedExitAction after running it, and records the
     * end time in pendingRideId.
     */
    inner class LayoutChangeListener(private val logoBitmapToSettings: Pair<Bitmap, CustomSplashSettings?>) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            v?.removeOnLayoutChangeListener(this)

            when (logoBitmapToSettings.second?.splashMode) {
                CustomSplashSettings.SplashMode.TRANSLATE_TOP -> {
                    logoAnimationStarted = true
                    val insets = ViewCompat.getRootWindowInsets(binding.rightIcon)
                    val bottomInset = insets
                        ?.getInsets(WindowInsetsCompat.Type.systemBars())
                        ?.bottom
                        ?: 0

                    // Example: 2000 − 300 − 200 − 48 − 96 = 1356 px with a 48 px bottom inset and
                    // 32 dp as 96 px.
                    binding.leftFrame.layoutParams.height =  binding.container.measuredHeight -
                            binding.rightIcon.measuredHeight -
                            binding.listContainer.measuredHeight -
                            bottomInset -
                            this@SplashScreen.dpToPixelsInt(32)
                    binding.leftFrame.requestLayout()

                    // Negated so the logo moves up; a non-negative result means no movement.
                    val adjust = -1f * (binding.rightIcon.top - this@SplashScreen.dpToPixelsInt(16) - bottomInset)
                    binding.rightIcon.animate()
                        .translationY(if (adjust < 0) adjust else 0f)
                        .setStartDelay(200L)
                        .setDuration(450L)
                        .setInterpolator(FastOutSlowInInterpolator())
                        .withEndAction {
                            binding.leftFrame.animate()
                                .alpha(1f)
                                .setDuration(350L)
                                .withEndAction {
                                    // The held exit runs once, and is cleared, only after the
                                    // custom logo has fully faded in.
                                    logoAnimationStarted = false
                                    pendingRideId = System.currentTimeMillis()
                                    postponedExitAction?.let {
                                        it.invoke()
                                        postponedExitAction = null
                                    }
                                }.start()
                        }.start()
                }
                CustomSplashSettings.SplashMode.DEFAULT -> {
                    logoAnimationStarted = true
                    binding.rightIcon.animate()
                        .alpha(0f)
                        .setDuration(250L)
                        .withEndAction {
                            binding.rightIcon.setInvisible()
                            binding.leftFrame.animate()
                                .alpha(1f)
                                .setDuration(250L)
                                .withEndAction {
                                    // Same end handling as TRANSLATE_TOP, after a 250 ms fade-in.
                                    logoAnimationStarted = false
                                    pendingRideId = System.currentTimeMillis()
                                    postponedExitAction?.let {
                                        it.invoke()
                                        postponedExitAction = null
                                    }
                                }.start()
                        }
                        .start()
                }
                else -> {}
            }
        }
    }
}

/*
 * Base screen behaviour for network loss, location access, progress display and snackbars. When
 * the network drops, a no-connection snackbar appears 6 seconds later; if the screen enables it,
 * an error dialog follows after its own 6-second check. Both are cancelled as soon as
 * onNetworkStatusChanged reports the connection back. For location, handleLocationPermissions
 * decides which dialog to show, requestLocationPermission and onRequestPermissionsResult record
 * the outcome in preferencesStore, and onLocationEnabled restarts GNSS listening and the location
 * center. The GNSS callbacks close the enable dialog when GNSS starts and reopen the location flow
 * when it stops.
 */
package com.priravik.priravik.feature.core

import app.analytics5.NetworkTracker
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.widget.PriravikProgressBar
import com.priravik.priravik.data.LocalDataSource
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.struct.LinkItem
import dialog2.alertDialog
import res.R.id as ViewIds
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.logErrorWithThrowable as logError
import app.logging.logInfoWithTag as logInfo
import app.network4.NetworkManager
import notification.Notification
import notification.NotificationListener
import app.parameters.BooleanParameterProvider
import app.parameters.DefaultParameterProvider
import app.parameters.IntParameterProvider
import app.parameters.StringParameterProvider
import payment.FetchPaymentMethodsUseCase
import app.platform.DeeplinkLauncher
import app.push.PushDisplayHelper
import app.res.StringIds
import snack.SnackDatasetBuilder
import snack.SnackHelper
import sound.SoundManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.commitDialog
import app.ui.showDialogInActivity
import app.usecase2.IsUserAuthorizedUseCase
import app.phone.MarkerType as CallSource
import app.phone.AppUtils as LocationUtils
import app.phone.Navigator
import app.phone.MarkerTextResolver as PhoneUtils

abstract class BaseActivity2 : BaseActivity(), NetworkManager.NetworkObserver, NotificationListener {

    companion object {
        val LOG_TAG = "com.priravik.priravik.activity"

        val MEET_POINT_KEY = "meet_point"
        /**
         * Matched in onRequestPermissionsResult; only results carrying this code are handled
         * there.
         */
        val LOCATION_PERMISSION_REQUEST_CODE = 0
        /**
         * Passed to startResolutionForResult and matched in onActivityResult, which then calls
         * onLocationEnabled.
         */
        val LOCATION_SETTINGS_REQUEST_CODE = 10

        private const val ACTIVITY_DIALOG_TAG = "ACTIVITY_DIALOG_TAG"
        private const val NETWORK_ERROR_DIALOG_TAG = "NETWORK_ERROR_DIALOG_TAG"
        private const val LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG =
            "LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG"
        private const val LOCATION_PERMISSION_STATUS_KEY = "locationPermissionStatus"
        private const val PROGRESS_BAR_STATE_SAVE_KEY = "loadingSaveState"
        private const val RIDE_ID_EXTRA = "ride_id_extra"
        private const val TEMPLATE_ID_EXTRA = "template_id"
        /**
         * This and DIALOG_BUILDER_LOCATION_ENABLE are the ids that getDialogTitle and
         * getDialogMessage map to text.
         */
        private const val DIALOG_BUILDER_LOCATION_PERMISSIONS = 3001
        private const val DIALOG_BUILDER_LOCATION_ENABLE = 3003
    }

    /**
     * Set after super.onDestroy and returned by the isDestroyed override.
     */
    private var destroyed: Boolean = false
    private var isPaused = false
    private var isResumed = false
    private var isStopped = false
    /**
     * Read by isScreenStarted; true from onStart until onStop.
     */
    private var isStarted = false

    /**
     * Taken from the RIDE_ID_EXTRA extra in onCreate and in every onNewIntent, so a new intent
     * without that extra resets it to null.
     */
    protected var rideId: String? = null
        private set

    /**
     * Null when the extra is absent or holds -1. A later intent given to onNewIntent does not
     * change it.
     */
    var templateId: Long? = null
        private set

    /**
     * Main-looper handler created in onCreate. Until then runNetworkErrorTimeoutCheck posts
     * nothing, and the GNSS registration in onCreate, which runs first, receives null here.
     */
    private var handler: Handler? = null

    /**
     * Every assignment, including the one from setProgressBar, recolours the bar for the active
     * theme.
     */
    protected var progressBar: PriravikProgressBar? = null
        set(value) {
            field = value
            applyProgressBarStyle(value)
        }
    /**
     * Mirrors whether the progress bar is meant to be visible. It is saved in onSaveInstanceState,
     * restored in onCreate, and makes onResume show the bar again.
     */
    private var loading: Boolean = false

    /**
     * Holds only the no-connection snackbar. While it is set, showNoConnectionSnackbar creates no
     * second one, and while it is shown or queued, showSnackbar shows nothing else.
     */
    private var snackbar: Snackbar? = null
    /**
     * Created once, on the first disconnect when isNetworkErrorCheckEnabled is true, and reposted
     * on every later disconnect.
     */
    private var noConnectionCheck: Runnable? = null
    /**
     * Non-null while a timeout check is pending. It is cleared when the check runs or when the
     * connection returns.
     */
    private var networkErrorRunnable: Runnable? = null

    /**
     * Created once and kept, so that unregistering in onDestroy passes the same object that was
     * registered.
     */
    private var gnssCallback: GnssStatus.Callback? = null

    open var toolbar: Toolbar? = null
    /**
     * Reset in onCreate and set after the first centering pass, so toolbar text is centred at most
     * once per instance.
     */
    private var toolbarViewsAreCentered = false

    @Inject
    lateinit var displaySnackHelper: SnackHelper

    @Inject
    lateinit var displayPushDialogHelper: PushDisplayHelper

    @Inject
    internal lateinit var soundManager: SoundManager

    @Inject
    lateinit var getStringSystemParameterUseCase: StringParameterProvider

    @Inject
    lateinit var getBooleanSystemParameterUseCase: BooleanParameterProvider

    @Inject
    lateinit var systemParameterSetUseCase: IntParameterProvider

    @Inject
    lateinit var systemParameterGetUseCase: DefaultParameterProvider

    @Inject
    lateinit var isUserAuthorizedUseCase: IsUserAuthorizedUseCase

    @Inject
    lateinit var dataSource: LocalDataSource

    @Inject
    lateinit var dialogHelper: FetchPaymentMethodsUseCase

    @Inject
    lateinit var baseActivityAnalytics: NetworkTracker

    /**
     * When overridden to false, no no-connection snackbar is ever scheduled.
     */
    protected open fun isNetworkErrorCheckEnabled(): Boolean = true

    /**
     * When overridden to true, a disconnect also starts the 6-second check that can open the
     * network error dialog.
     */
    protected open fun isNetworkErrorTimeoutEnabled(): Boolean = false

    /**
     * Called when the network error dialog is cancelled and when its retry button is tapped, so
     * screens can reload there.
     */
    protected open fun onBeforeRetry() {
        // do nothing
    }

    /**
     * Resource results give their value and Remote results give value.toString(). Any other result
     * gives an empty string, so dialogs and snackbars still get text.
     */
    private fun resolveString(id: Int): String =
        when (val result = stringManager.resolve(StringRequest.ResourceId(id))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }

    /**
     * Cancels the pending snackbar check posted on the content view, dismisses the current
     * no-connection snackbar and forgets it, so the next disconnect can build a new one.
     */
    private fun removeNoConnectionHandler() {
        findViewById<View>(android.R.id.content)?.removeCallbacks(noConnectionCheck)
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Does nothing without a LocationManager or the fine location permission. That is why
     * onLocationEnabled calls it again once permission arrives. Registration errors are only
     * logged.
     */
    protected fun setGnssListening(listen: Boolean) {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (locationManager != null && LocationUtils.hasFineLocationPermission(applicationContext)) {
            if (gnssCallback == null) {
                gnssCallback = object : GnssStatus.Callback() {
                    override fun onStarted() {
                        // GNSS starting means location has been switched on, so the enable prompt
                        // is no longer needed.
                        if (isDialogShowing(LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG)) {
                            dismissDialogByTag(LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG)
                        }
                    }

                    override fun onStopped() {
                        // The location flow reopens only when no enable dialog is up, permission
                        // is still held and this activity is the top one. This keeps background
                        // screens from stacking prompts.
                        if (!isDialogShowing(LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG)
                            && LocationUtils.hasFineLocationPermission(applicationContext)
                            && LocationUtils.isTopActivity(applicationContext, this@BaseActivity2.javaClass)
                        ) {
                            handleLocationPermissions()
                        }
                    }
                }
            }

            try {
                if (listen) {
                    gnssCallback?.let {
                        locationManager.registerGnssStatusCallback(it, handler)
                    }
                } else {
                    gnssCallback?.let {
                        locationManager.unregisterGnssStatusCallback(it)
                    }
                }
            } catch (e: Throwable) {
                logError(e)
            }
        }
    }

    /**
     * The dialog appears only if the device is still offline 6 seconds after the disconnect; the
     * runnable clears its own reference afterwards.
     */
    private fun runNetworkErrorTimeoutCheck() {
        handler?.let {
            val runnable = Runnable {
                if (!networkManager.isConnected()) {
                    baseActivityAnalytics.onNoNetShown(javaClass.simpleName, "dialog")
                    showNetworkErrorDialog()
                }
                networkErrorRunnable = null
            }
            networkErrorRunnable = runnable
            it.postDelayed(runnable, 6000)
        }
    }

    /**
     * Reached after the settings resolution returns and after a grant that
     * handleLocationPermissions confirms. The location center is started inside a coroutine.
     */
    protected open fun onLocationEnabled() {
        logInfo(LOG_TAG, "ON LOCATION ENABLED $this")
        setGnssListening(true)

        launch {
            locationCenter.start()
        }
    }

    protected fun showNetworkErrorDialog() {
        // The call-operator button is offered only when the credentials carry a non-empty call
        // centre number.
        val isDtmpCodeAvailable = authPresenter.getAuthCredentials().callCentre.length > 0
        val dialog = alertDialog {
            title = resolveString(StringIds.networkErrorTitle)
            message = resolveString(StringIds.networkErrorMessage)
            options {
                onCancel {
                    onBeforeRetry()
                    baseActivityAnalytics.onNoNetClosed(javaClass.simpleName)
                }
            }
            buttons {
                if (isDtmpCodeAvailable) {
                    addButton(resolveString(StringIds.callOperator)) {
                        // Both the analytics event and the dial attempt are wrapped, so a failure
                        // in either shows the action-failed snackbar.
                        runCatching {
                            baseActivityAnalytics.onRetryNetClicked(javaClass.simpleName, "dialog")
                            callOperatorPhoneNumber(authPresenter.getAuthCredentials().callCentre)
                        }.getOrElse {
                            showSnackbar {
                                message = resolveString(StringIds.actionFailed)
                            }
                        }
                    }
                }

                addDefaultStyleButton(resolveString(StringIds.retry)) {
                    onBeforeRetry()
                    baseActivityAnalytics.onNoNetTapped(javaClass.simpleName)
                }
            }
        }

        showDialogInActivity(dialog, NETWORK_ERROR_DIALOG_TAG)
    }

    /**
     * Builds one indefinite snackbar. When an operator number exists, it uses the call-operator
     * text and adds an operator button; otherwise it uses the plain no-connection text.
     */
    private fun showNoConnectionSnackbar() {
        if (snackbar == null) {
            val operatorPhoneNumber = authPresenter.getAuthCredentials().callCentre
            snackbar = showSnackbar {
                message =
                    if (operatorPhoneNumber.isBlank()) {
                        resolveString(StringIds.noConnection)
                    } else {
                        resolveString(StringIds.noConnectionCallOperator)
                    }

                duration = BaseTransientBottomBar.LENGTH_INDEFINITE
                if (!operatorPhoneNumber.isBlank()) {
                    val operatorText = resolveString(StringIds.operator)
                    setButton(operatorText) {
                        baseActivityAnalytics.onRetryNetClicked(javaClass.simpleName, "snack")
                        // Cancels a pending timeout check so the error dialog does not open over
                        // the dialer. The reference itself stays set until the connection returns.
                        networkErrorRunnable?.let { handler?.removeCallbacks(it) }
                        callOperatorPhoneNumber(operatorPhoneNumber)
                    }
                }
            }

            // Tapping the snackbar body dismisses it and cancels any pending check.
            snackbar?.view?.setOnClickListener {
                removeNoConnectionHandler()
            }

            // showSnackbar can return null, for example when there is no content view. In that
            // case no shown event is reported.
            if (snackbar != null) {
                baseActivityAnalytics.onNoNetShown(javaClass.simpleName, "snack")
            }
        }
    }

    /**
     * Removing before posting makes repeated disconnect events restart the 6-second window instead
     * of queuing several checks.
     */
    private fun scheduleNoConnectionCheck() {
        if (isNetworkErrorCheckEnabled() && noConnectionCheck == null) {
            noConnectionCheck = Runnable {
                showNoConnectionSnackbar()
            }
        }

        findViewById<View>(android.R.id.content)?.removeCallbacks(noConnectionCheck)
        findViewById<View>(android.R.id.content)?.postDelayed(noConnectionCheck, 6000)
    }

    /**
     * PhoneUtils.resolve combines the server DTMF parameter with the number. A null result means
     * nothing is dialled; a dial failure shows the action-failed snackbar.
     */
    private fun callOperatorPhoneNumber(phone: String?) {
        if (phone != null) {
            // The dial number may carry an extra DTMF code configured on the server
            val number = PhoneUtils.resolve(
                getStringSystemParameterUseCase.getString("additionalDtmfCode"),
                phone,
                CallSource.NO_CONNECTION,
            )
            if (number != null && DeeplinkLauncher.dialNumber(this, number).exceptionOrNull() != null) {
                showSnackbar {
                    message = resolveString(StringIds.actionFailed)
                }
            }
        }
    }

    /**
     * Returns true only when fine permission is held and location is on. It returns false after
     * showing one of the two dialogs, or without any UI when status 0 is stored and
     * checkPermanentlyDenied is false. For example, after a refusal that left no rationale,
     * automatic calls stay silent, while a call with true shows the dialog, and its positive
     * button leads to app settings.
     */
    fun handleLocationPermissions(checkPermanentlyDenied: Boolean = false): Boolean {
        if (!checkPermanentlyDenied && preferencesStore.getInt(LOCATION_PERMISSION_STATUS_KEY, -1) == 0) {
            return false
        }

        when {
            // Tagged ACTIVITY_DIALOG_TAG, so showProgressBar and dismissActivityDialog close it.
            !LocationUtils.hasFineLocationPermission(applicationContext) -> {
                baseActivityAnalytics.onEnableLocationShown()
                alertDialog {
                    title = getDialogTitle(DIALOG_BUILDER_LOCATION_PERMISSIONS)
                    message = getDialogMessage(DIALOG_BUILDER_LOCATION_PERMISSIONS)
                    options {
                        cancelable = false
                    }
                    buttons {
                        addButton(resolveString(StringIds.locationPermissionNegative)) {
                            baseActivityAnalytics.onLocationEnableToggled(false)
                        }
                        addDefaultStyleButton(resolveString(StringIds.locationPermissionPositive)) {
                            baseActivityAnalytics.onLocationEnableToggled(true)
                            requestLocationPermission()
                        }
                    }
                }.commitDialog(supportFragmentManager, ACTIVITY_DIALOG_TAG)
            }

            // Uses its own tag, which the GNSS onStarted callback looks up to close it.
            !LocationUtils.isLocationEnabled(this, debugManager) -> {
                baseActivityAnalytics.onEnableLocationShown()
                alertDialog {
                    title = getDialogTitle(DIALOG_BUILDER_LOCATION_ENABLE)
                    message = getDialogMessage(DIALOG_BUILDER_LOCATION_ENABLE)
                    options {
                        cancelable = false
                    }
                    buttons {
                        addButton(resolveString(StringIds.locationEnableNegative)) {
                            baseActivityAnalytics.onLocationEnableToggled(false)
                        }
                        addDefaultStyleButton(resolveString(StringIds.locationEnablePositive)) {
                            baseActivityAnalytics.onLocationEnableToggled(true)
                            // The settings check runs in a coroutine and the UI steps run on the
                            // main dispatcher. A null result opens the location settings directly.
                            // A resolvable error shows the system resolution, whose result returns
                            // through onActivityResult. Every failure falls back to the settings
                            // screen.
                            launch {
                                val ex = locationCenter.check()

                                withContext(Dispatchers.Main) {
                                    if (ex == null) {
                                        openLocationSettings()
                                        return@withContext
                                    }

                                    if (locationCenter.canResolve(ex) && ex.exception is ResolvableApiException) {
                                        runCatching {
                                            (ex.exception as? ResolvableApiException)?.startResolutionForResult(
                                                this@BaseActivity2,
                                                LOCATION_SETTINGS_REQUEST_CODE,
                                            )
                                        }.onFailure {
                                            logError(it)
                                            openLocationSettings()
                                        }
                                    } else {
                                        openLocationSettings()
                                    }
                                }
                            }
                        }
                    }
                }.commitDialog(supportFragmentManager, LOCATION_ENABLE_IN_PHONE_PREFERENCES_DIALOG_TAG)
            }

            else -> return true
        }

        return false
    }

    /** The name screens call handleLocationPermissions by. */
    fun checkLocationPermission(checkPermanentlyDenied: Boolean = false): Boolean =
        handleLocationPermissions(checkPermanentlyDenied)

    /**
     * The system dialog is requested unless there is no rationale and status 0 is stored. Before
     * the first request the rationale is also false, but the stored value is still -1, so the
     * request goes ahead.
     */
    private fun requestLocationPermission() {
        val shouldProvideRationale =
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
            )

        if (!shouldProvideRationale &&
            preferencesStore.getInt(LOCATION_PERMISSION_STATUS_KEY, -1) == 0
        ) {
            // The system no longer shows the permission dialog in this state, so the user is sent
            // to the app's settings instead.
            Navigator.openAppSettings(this)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST_CODE,
            )
        }
    }

    protected fun dismissActivityDialog() = dismissDialogByTag(ACTIVITY_DIALOG_TAG)

    /**
     * Both the lookup and the dismissal are wrapped, and a missing tag or a non-dialog fragment is
     * ignored. Dismissing allows state loss, so it also works after state has been saved.
     */
    protected fun dismissDialogByTag(tag: String) {
        logInfo(LOG_TAG, "HIDE DIALOG $this")

        runCatching {
            supportFragmentManager.findFragmentByTag(tag)
        }.map {
            runCatching {
                (it as? DialogFragment)?.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Returns false and shows the action-failed snackbar for a null or empty url, or when the
     * launcher cannot open it.
     */
    protected fun openInCustomTab(url: String?): Boolean {
        if (url != null && url.isNotEmpty() && DeeplinkLauncher.openInCustomTab(this, url)) {
            return true
        }

        showSnackbar {
            message = resolveString(StringIds.actionFailed)
        }
        return false
    }

    private fun readRideIdFromIntent(intent: Intent?) {
        intent?.let {
            rideId = it.getStringExtra(RIDE_ID_EXTRA)
        }
    }

    protected fun openLink(link: LinkItem) {
        if (!DeeplinkLauncher.openLink(
                this,
                link.customUrl,
                buildConfiguration.language,
                link.isInside,
            )
        ) {
            showSnackbar {
                message = resolveString(StringIds.actionFailed)
            }
        }
    }

    /**
     * Opens the system location settings; a failure to start it is swallowed.
     */
    protected fun openLocationSettings() {
        runCatching {
            startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
        }
    }

    /**
     * Stores -1 when permission was granted or a rationale can still be shown, and 0 otherwise.
     * For example, a refusal with rationale false stores 0, which later makes
     * requestLocationPermission open app settings.
     */
    protected fun savePermissionStatus(granted: Boolean) {
        preferencesStore.putInt(
            LOCATION_PERMISSION_STATUS_KEY,
            when {
                granted -> -1
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ) -> -1

                else -> 0
            },
        )
    }

    protected open fun initViews() {
        logInfo(LOG_TAG, "INIT VIEWS $this")
    }

    protected open fun setViewsListeners() {
        logInfo(LOG_TAG, "SET VIEWS LISTENERS $this")
    }

    protected open fun display() {
        logInfo(LOG_TAG, "DISPLAY $this")
    }

    protected open fun setControlsEnabled(enabled: Boolean) {
        logInfo(LOG_TAG, "SET CONTROLS ENABLED $enabled $this")
    }

    /**
     * Any result code for the settings request calls onLocationEnabled, including a cancelled one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == LOCATION_SETTINGS_REQUEST_CODE) {
            onLocationEnabled()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * A relaunch from recents while tracking is not running finishes the whole task and starts the
     * launcher intent. The early return then skips the rest, so the handler and intent extras stay
     * unset for this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opened from the recents list while tracking is off: restart from the launcher activity
        if (intent != null && intent.flags.and(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0 &&
            !TrackingService.isRunning(applicationContext)
        ) {
            val packageManager = packageManager

            val intent = packageManager.getLaunchIntentForPackage(packageName)

            if (intent != null) {
                ActivityCompat.finishAffinity(this)
                intent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .also { startActivity(it) }
                return
            }
        }

        // Runs before the handler is created, so this registration passes a null handler.
        setGnssListening(true)

        handler = Handler(Looper.getMainLooper())

        logInfo(LOG_TAG, "ON CREATE $this")

        // Only the flag is restored here; the bar itself is shown again in onResume.
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean(PROGRESS_BAR_STATE_SAVE_KEY)
        }

        if (intent != null && intent.hasExtra(TEMPLATE_ID_EXTRA)) {
            // -1 is the read default, so an extra equal to -1 is treated as having no template.
            templateId = if (intent.getLongExtra(TEMPLATE_ID_EXTRA, -1L) == -1L) null
            else intent.getLongExtra(TEMPLATE_ID_EXTRA, -1L)
        }

        readRideIdFromIntent(intent)
        toolbarViewsAreCentered = false
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true

        // Unregisters the callback registered in onCreate or in onLocationEnabled.
        setGnssListening(false)

        logInfo(LOG_TAG, "ON DESTROY $this")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readRideIdFromIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        isResumed = false

        // No network callbacks arrive while paused; onResume re-registers and re-reads the state.
        // Runnables that are already posted stay queued.
        NetworkManager.removeNetworkObserver(networkManager, this)
        logInfo(LOG_TAG, "ON PAUSE $this")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Only the first result is checked, so this assumes ACCESS_FINE_LOCATION is the only
        // permission requested.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
            baseActivityAnalytics.onPermissionResult(
                permissions,
                grantResults,
                javaClass.simpleName,
            )
            val granted = grantResults[0] == PackageManager.PERMISSION_GRANTED

            savePermissionStatus(granted)

            if (granted) {
                // Run again after a grant because location may still be off. In that case the
                // enable dialog appears instead of onLocationEnabled.
                if (handleLocationPermissions()) {
                    onLocationEnabled()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        isPaused = false

        // Re-shows the bar for a screen restored or resumed while loading; the message is not
        // kept, so null is passed.
        if (loading) {
            showProgressBar(null)
        }

        NetworkManager.addNetworkObserver(networkManager, this)
        // Reports the current state at once, so a change that happened while paused shows or
        // clears the network UI.
        onNetworkStatusChanged(networkManager.isConnected())

        logInfo(LOG_TAG, "ON RESUME $this")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PROGRESS_BAR_STATE_SAVE_KEY, loading)
        outState.putString(RIDE_ID_EXTRA, rideId)

        logInfo(LOG_TAG, "ON SAVE INSTANCE STATE $this")
    }

    override fun onStart() {
        super.onStart()

        baseActivityAnalytics.onScreenStart(this)

        isStarted = true
        isStopped = false

        logInfo(LOG_TAG, "ON START $this")

        // Runs on every start but changes the toolbar only once, after a toolbar has been set.
        centerToolbarTextViews()
    }

    override fun onStop() {
        baseActivityAnalytics.onScreenStop(this)

        // The subclass cleanup hook runs before the flags change.
        onOffersStopCleanup()
        isStopped = true
        isStarted = false

        hideSoftKeyboard()
        // Also sets loading to false, so a screen stopped while loading does not restore the bar
        // in onResume.
        hideProgressBar()

        logInfo(LOG_TAG, "ON STOP $this")
        super.onStop()
    }

    override fun isDestroyed(): Boolean = destroyed

    open fun isScreenStarted(): Boolean = isStarted

    fun isActivityStarted(): Boolean = isScreenStarted()

    private var lastClickTime = 0L

    /**
     * The click gate of the screen's actions: true for the first click and for one more than a
     * second after the last allowed one, as DebouncedClickListener does for one view.
     */
    fun isClickAllowed(): Boolean {
        // Uses elapsedRealtime, which does not jump when the wall clock changes. For example, with
        // a click allowed at 5000 ms, a click at 5800 or 6000 is refused and one at 6001 is
        // allowed. Refused clicks do not move lastClickTime.
        val clickTime = android.os.SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || clickTime - lastClickTime > 1000L) {
            lastClickTime = clickTime
            return true
        }
        return false
    }

    /** The app itself, as the screens name it to others (share subjects and texts). */
    fun interface AppInfo {
        fun appName(): String
    }

    /** The app's name is its manifest label. */
    fun appInfo(): AppInfo = AppInfo { applicationInfo.loadLabel(packageManager).toString() }

    protected fun isLoading(): Boolean = loading

    /**
     * After a successful setContentViewSafely, the layout's progress bar view is only recoloured;
     * the progressBar property is not assigned here.
     */
    override fun setContentViewSafely(layoutView: View): Boolean =
        super.setContentViewSafely(layoutView).also { success ->
            if (success) {
                runCatching {
                    applyProgressBarStyle(
                        findViewById<View>(
                            ViewIds.progressBar,
                        ) as? PriravikProgressBar,
                    )
                }
            }
        }

    /**
     * Dark theme bars are recoloured; a null bar is ignored.
     */
    private fun applyProgressBarStyle(bar: PriravikProgressBar?) {
        bar?.setRecolorBars(themeHandler.isDarkActive())
    }

    /**
     * Only direct TextView children are changed, so text nested inside other views keeps its
     * gravity.
     */
    private fun centerToolbarTextViews() {
        if (toolbarViewsAreCentered || toolbar == null) return

        val count = toolbar?.childCount ?: 0
        for (index in 0 until count) {
            val child = toolbar?.getChildAt(index)
            if (child is TextView) {
                child.gravity = Gravity.CENTER_VERTICAL
                child.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }

        toolbarViewsAreCentered = true
    }

    open fun hideProgressBar() {
        progressBar?.hide(this)
        loading = false
    }

    /**
     * Closes the dialog tagged ACTIVITY_DIALOG_TAG first, so a location permission dialog is not
     * left above the progress bar.
     */
    fun showProgressBar(message: String?) {
        dismissActivityDialog()
        progressBar?.show(this, message, false)
        loading = true
    }

    /** Screens hand in the toolbar of their own layout. */
    @JvmName("assignToolbar")
    fun setToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
    }

    /** Screens handle onAuthError under this name; the base one restarts the app when it must. */
    override fun onAuthError(e: Exception?) = onError(e)

    /**
     * Default handling calls the base onAuthError. A screen overriding this replaces that handling
     * unless it calls super.
     */
    open fun onError(e: Exception?) = super.onAuthError(e)

    /** The name screens call showProgressBar by. */
    fun showLoading(message: String?) = showProgressBar(message)

    /** Screens hand in the progress bar of their own layout. */
    @JvmName("attachProgressBar")
    protected fun setProgressBar(bar: PriravikProgressBar?) {
        progressBar = bar
    }

    /**
     * Shows the loading bar with its resolved text before asking authPresenter to change the city
     * with the given id.
     */
    open fun startLoading(id: Int) {
        showProgressBar(resolveString(StringIds.loading))
        authPresenter.changeCity(id, true)
    }

    /**
     * Skipped while finishing, for null arguments, for a dialog already added, or when the tag is
     * already taken. executePendingTransactions makes the dialog findable by tag at once. Errors
     * such as committing after state was saved are logged.
     */
    protected fun showDialogSafely(fragmentManager: FragmentManager?, dialog: DialogFragment?, tag: String?) {
        if (!isFinishing) {
            runCatching {
                if (fragmentManager != null && dialog != null && !dialog.isAdded &&
                    fragmentManager.findFragmentByTag(tag) == null
                ) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(dialog, tag)
                    transaction.commit()
                    fragmentManager.executePendingTransactions()
                }
            }.exceptionOrNull()?.let {
                logError(it)
            }
        }
    }

    /** The name screens call showDialogSafely by. */
    @JvmName("showDialogFragmentSafely")
    fun showDialogFragment(fragmentManager: FragmentManager?, dialog: DialogFragment?, tag: String?) =
        showDialogSafely(fragmentManager, dialog, tag)

    /**
     * Every notification is passed to the push display helper with this activity.
     */
    override fun onNotification(type: Notification) {
        displayPushDialogHelper.show(this, type)
    }

    /**
     * Checked on each connected event; setSyncEnabled(false) stops this screen from opening the
     * socket connection.
     */
    private var syncEnabled = true
    override fun onNetworkStatusChanged(connected: Boolean) {
        // The snackbar state is cleared on every status event, so a connected event removes it and
        // a disconnected one starts a fresh schedule.
        removeNoConnectionHandler()

        if (connected) {
            if (syncEnabled) {
                webSocketService.createConnection(
                    authPresenter.getUserProfile()?.socketToolkit,
                    authPresenter.getAuthCredentials().phone,
                    true,
                )
            }

            // A pending timeout means the network returned before the dialog appeared; this is
            // reported and the check is cancelled.
            networkErrorRunnable?.let {
                baseActivityAnalytics.onNetRestored(javaClass.simpleName)
                handler?.removeCallbacks(it)
                networkErrorRunnable = null
            }

            if (isDialogShowing(NETWORK_ERROR_DIALOG_TAG)) {
                dismissDialogByTag(NETWORK_ERROR_DIALOG_TAG)
                baseActivityAnalytics.onNoNetClosed(javaClass.simpleName)
            }
        } else {
            scheduleNoConnectionCheck()
            // No timeout check is added while the error dialog is already visible.
            if (isNetworkErrorTimeoutEnabled() && !isDialogShowing(NETWORK_ERROR_DIALOG_TAG)) {
                runNetworkErrorTimeoutCheck()
            }
        }
    }

    /**
     * Both location dialog ids get the same resolved title; any other id gives an empty string.
     * Overrides can give each id its own text.
     */
    protected open fun getDialogTitle(id: Int): String {
        val title = resolveString(StringIds.locationDialogTitle)
        val titles =
            mapOf(
                DIALOG_BUILDER_LOCATION_PERMISSIONS to title,
                DIALOG_BUILDER_LOCATION_ENABLE to title,
            )

        return titles[id].orEmpty()
    }

    /**
     * Same rule as getDialogTitle, applied to the message text.
     */
    protected open fun getDialogMessage(id: Int): String {
        val message = resolveString(StringIds.locationDialogMessage)
        val messages =
            mapOf(
                DIALOG_BUILDER_LOCATION_PERMISSIONS to message,
                DIALOG_BUILDER_LOCATION_ENABLE to message,
            )

        return messages[id].orEmpty()
    }

    protected fun setSyncEnabled(enabled: Boolean) {
        syncEnabled = enabled
    }

    open fun getView(): View? = findViewById<View>(android.R.id.content)

    /** The view snackbars are shown from; screens with a floating button return it. */
    open fun getContentView(): View? = getView()

    protected fun tryStartActivity(intent: Intent): Boolean =
        try {
            startActivity(intent)
            true
        } catch (ignored: Throwable) {
            false
        }

    /**
     * Returns null when the no-connection snackbar is shown or queued, or when there is no content
     * view. Otherwise it returns what the snack helper builds.
     */
    open fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? =
        if (snackbar?.isShownOrQueued == true) {
            null
        } else {
            val rootView = getContentView() ?: return null

            displaySnackHelper.show(
                this,
                rootView,
                block,
            )
        }

    /** The name most screens call showSnackbar by. */
    fun showSnack(block: SnackDatasetBuilder.() -> Unit): Snackbar? = showSnackbar(block)

    protected open fun onOffersStopCleanup() {
        logInfo(LOG_TAG, "CANCEL BACKGROUND TASKS")
    }

    /**
     * With a handler, the toggle is posted after delay milliseconds; without one it runs at once.
     * The parameter shadows the activity's own handler.
     */
    protected fun showSoftKeyboard(handler: Handler? = null, delay: Int = 0) {
        val showKeyboard =
            Runnable {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY,
                )
            }

        handler?.postDelayed(showKeyboard, delay.toLong())
            ?: showKeyboard.run()
    }

    /**
     * Uses the focused view's window token and does nothing when no view has focus.
     */
    protected fun hideSoftKeyboard() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                it.windowToken,
                0,
            )
        }
    }

    /**
     * Counts a dialog as showing only while it is added, neither detached nor being removed; any
     * lookup error reads as not showing.
     */
    protected fun isDialogShowing(tag: String): Boolean =
        runCatching {
            val dialog = supportFragmentManager.findFragmentByTag(tag) as? DialogFragment
            dialog != null && dialog.isAdded && !dialog.isDetached && !dialog.isRemoving
        }.getOrDefault(false)
}

/*
 * Runs the full-screen incoming and active VoIP call screen over the lock screen and drives the
 * call through a bound CallServiceConnection. When the service binds, updateCallState reads the
 * controller's state to choose the layout and registers callListener, whose callbacks are posted
 * back to update the UI. Sliding or tapping the accept and reject buttons goes through
 * slideTouchListener to answerCall or hangUp, with the microphone permission checked first and a
 * rationale dialog shown when it is missing. A 7-second timeout, started while connecting or
 * answering, ends the call unless the state has become 6 by then. onStart binds and onStop
 * unbinds; hungUpByUser decides whether onStop also calls finishCall(false).
 */
package com.priravik.priravik.feature.voip

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager
import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import app.phone.Navigator
import app.res.StringIds
import app.ui.allowBackgroundActivityStart
import app.vendor.isMainBrand
import com.priravik.feature.widget.applyTint
import com.priravik.tools.HandlerExtension
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog2.defaultDialog
import res.R.drawable as DrawableRes
import java.util.Locale
import kotlin.math.abs
import ui.binding2.TimerOrderBinding
import voip.CallServiceConnection
import voip.CallStateUtils
import voip.VoipCallAdapter
import com.priravik.voiplib.CallCallback
import com.priravik.voiplib.CallControl

/**
 * Also receives dialpad digits and audio route picks from its two fragments. Most methods use
 * binding and audioManager, so they assume onCreate got past the service check and inflation.
 */
class VoIpCallActivity : VoIpBaseActivity(), VoIpDialpadFragment.DialpadListener, VoIpAudioRouteFragment.RouteSelectionListener {
    private var timeoutHandler: Handler? = null
    private lateinit var binding: TimerOrderBinding
    private lateinit var audioManager: AudioManager
    /**
     * Set on every path where this screen itself ends or leaves the call, so that onStop skips
     * finishCall(false).
     */
    private var hungUpByUser = false
    private var initialized = false

    private var gestureDetector: GestureDetector? = null
    /**
     * Each callback posts its work through HandlerExtension before the views are touched.
     */
    private val callListener = object : VoipCallAdapter() {
        override fun onCallActive() {
            HandlerExtension.post {
                showCallActive()
            }
        }

        override fun onCallEnded() {
            HandlerExtension.post {
                showCallEnded()
            }
        }

        override fun onAudioRouteChanged() {
            HandlerExtension.post {
                updateAudioButtons()
            }
        }

        @SuppressLint("SwitchIntDef")
        fun updateAudioButtons() {
            binding.secondIconButton.isSelected = audioManager.isMicrophoneMute
            if (VoIpCallService.getService()?.isScoActive() == true) {
                when {
                    audioManager.isBluetoothScoOn -> {
                        binding.thirdIconButton.setImageResource(DrawableRes.icBluetooth)
                        binding.thirdIconButton.isSelected = true
                    }

                    audioManager.isSpeakerphoneOn -> {
                        binding.thirdIconButton.setImageResource(DrawableRes.icSpeaker)
                        binding.thirdIconButton.isSelected = false
                    }

                    else -> {
                        binding.thirdIconButton.setImageResource(DrawableRes.icPhone)
                        binding.thirdIconButton.isSelected = false
                    }
                }
            } else {
                binding.thirdIconButton.setImageResource(DrawableRes.icSpeaker)
                binding.thirdIconButton.isSelected = audioManager.isSpeakerphoneOn
            }
        }

        fun showCallActive() {
            cancelTimeout()
            TransitionManager.beginDelayedTransition(binding.contentLayout)
            binding.timer.visibility = View.VISIBLE
            binding.primaryGroup.visibility = View.VISIBLE
            binding.secondaryGroup.visibility = View.GONE
            binding.progressBar.visibility = View.GONE

            // The chronometer counts from the service's start time, so the shown duration survives
            // the screen being recreated. It falls back to 0 when there is no service.
            binding.timer.base = VoIpCallService.getService()?.startElapsedRealtime ?: 0L
            binding.timer.start()
        }

        fun showCallEnded() {
            cancelTimeout()
            binding.timer.stop()
            finishSafely()
        }
    }

    private val serviceConnection = object : CallServiceConnection() {
        // The state is only read once super reports a live connection. Until then getController
        // may give nothing usable.
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            super.onServiceConnected(name, binder)
            if (isConnected()) {
                updateCallState()
            }
        }

        override fun onNullBinding(name: ComponentName?) {
            // Every way of losing the service closes the screen the same way, with hungUpByUser
            // set so onStop does not call finishCall(false) on a dead connection.
            hungUpByUser = true
            finishSafely()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            super.onServiceDisconnected(name)
            hungUpByUser = true
            finishSafely()
        }

        override fun onConnectionError(error: Throwable) {
            hungUpByUser = true
            finishSafely()
        }
    }

    private fun showMicRationale() {
        if (isFinishing) return

        // A stored status of 0 means a later denial came with no rationale allowed. The dialog
        // then offers app settings instead of a new request. The default of -1 covers never asked
        // and rationale still allowed.
        val message = if (preferencesStore.getInt("mic_permission_status", -1) == 0)
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.micDeniedMessage))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        else
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.micRationaleMessage))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        val positiveText = if (preferencesStore.getInt("mic_permission_status", -1) == 0)
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.micSettingsButton))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        else
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.micAllowButton))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }

        val dialog = defaultDialog {
            setMessage(message)
            options {
                // Dismissing the dialog hangs up, so the call never goes on without a microphone
                // decision.
                onCancel {
                    hangUp()
                }
            }
            buttons {
                val hangUpText = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.hangUpButton))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
                addButton(hangUpText) {
                    // These hangUp calls use the default fromUser = true, so the proximity check
                    // is skipped.
                    hangUp()
                }
                addDefaultStyleButton(positiveText) {
                    if (preferencesStore.getInt("mic_permission_status", -1) == 0) {
                        Navigator.openAppSettings(this@VoIpCallActivity)
                    } else {
                        ActivityCompat.requestPermissions(
                            this@VoIpCallActivity,
                            arrayOf(Manifest.permission.RECORD_AUDIO),
                            PERMISSION_REQUEST_CODE
                        )
                    }
                }
            }
        }
        val manager = supportFragmentManager
        // Adding the fragment fails if the state is already saved. The failure is swallowed and no
        // dialog is shown.
        runCatching {
            manager.beginTransaction()
                    .add(dialog, "MIC_RATIONALE_DIALOG")
                    .commit()
            manager.executePendingTransactions()
        }
    }

    private fun showDialpad(view: View?) {
        if (isFinishing) return
        val manager = supportFragmentManager
        runCatching {
            // The tag check keeps repeated taps from stacking several dialpads.
            if (manager.findFragmentByTag("DTMF_DIALPAD") == null) {
                manager.beginTransaction()
                        .add(VoIpDialpadFragment.newInstance(), "DTMF_DIALPAD")
                        .commit()
                manager.executePendingTransactions()
            }
        }
    }

    private fun updateCallState() {
        // 4: connecting, 5: ringing, 6: active
        when (CallStateUtils.getCallState(serviceConnection.getController())) {
            4 -> {
                binding.timer.visibility = View.GONE
                binding.progressBar.visibility = View.VISIBLE
                binding.primaryGroup.visibility = View.GONE
                binding.secondaryGroup.visibility = View.GONE

                // The timeout ends the call unless it reaches state 6 within TIMEOUT_MS.
                scheduleTimeout(6)
            }

            6 -> {
                binding.timer.base = VoIpCallService.getService()?.startElapsedRealtime ?: 0L
                binding.timer.start()
                binding.timer.visibility = View.VISIBLE
                binding.progressBar.visibility = View.GONE
                binding.secondaryGroup.visibility = View.GONE
                binding.primaryGroup.visibility = View.VISIBLE
                // This refreshes the mute and speaker buttons for a call that was already active
                // when the screen bound.
                callListener.onAudioRouteChanged()
                cancelTimeout()
            }

            5 -> {
                binding.timer.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                binding.primaryGroup.visibility = View.GONE
                binding.secondaryGroup.visibility = View.VISIBLE
            }

            else -> {
                // Any other state closes the screen without registering the listener.
                finishSafely()
                return
            }
        }

        // The listener is registered only after the layout matches the current state, so later
        // callbacks move on from a consistent screen.
        runCatching {
            serviceConnection.getController()?.addListener(callListener)
        }.onFailure {
            finishSafely()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.buttonAccept.setOnTouchListener(slideTouchListener)
        binding.buttonReject.setOnTouchListener(slideTouchListener)
        binding.centerFab.setOnClickListener {
            // This passes false so a tap is ignored while the proximity sensor reports near, such
            // as a cheek against the screen.
            hangUp(false)
        }
        binding.secondIconButton.setOnClickListener {
            toggleMute(it)
        }
        binding.thirdIconButton.setOnClickListener {
            toggleSpeaker(it)
        }
        binding.firstIconButton.setOnClickListener {
            showDialpad(it)
        }
        // Locale.ROOT keeps the timer digits the same in every locale.
        binding.timer.setTextLocale(Locale.ROOT)
        binding.info.applyTint(isMainBrand(buildConfiguration))
    }

    private fun toggleMute(view: View) {
        val service = VoIpCallService.getService()
        // Mute and speaker presses are ignored with no service or while the proximity sensor
        // reports near.
        if (service == null || service.isProximityNear()) return
        val mute = !audioManager.isMicrophoneMute
        audioManager.isMicrophoneMute = mute
        view.isSelected = mute
    }

    private fun toggleSpeaker(view: View) {
        val service = VoIpCallService.getService()
        if (service == null || service.isProximityNear()) return

        // While SCO is active there are more than two routes, so a picker opens instead of
        // flipping the speaker. The choice comes back through onRouteSelected.
        if (!isFinishing && VoIpCallService.getService()?.isScoActive() == true) {
            VoIpAudioRouteFragment.show(supportFragmentManager)
            return
        }
        val toggleOn = !audioManager.isSpeakerphoneOn
        audioManager.isSpeakerphoneOn = toggleOn
        view.isSelected = toggleOn
    }

    private fun hangUp(fromUser: Boolean = true) {
        // Only screen taps check proximity. Dialog choices hang up directly.
        if (!fromUser) {
            val service = VoIpCallService.getService()
            if (service == null || service.isProximityNear()) return
        }

        hungUpByUser = true
        binding.timer.stop()
        TransitionManager.beginDelayedTransition(binding.contentLayout)
        binding.primaryGroup.visibility = View.GONE
        binding.secondaryGroup.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        // The UI switches to the progress state before endCall. A failing endCall is swallowed so
        // the screen still closes.
        runCatching {
            serviceConnection.getController()?.endCall()
        }
        finishSafely()
    }

    private fun finishSafely() {
        // The isFinishing guard makes this idempotent. Several teardown paths can run for one call
        // without calling finish twice.
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    private fun hideSystemUi() {
        runCatching {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // The immersive flags are ORed onto the existing ones, so flags set elsewhere stay on.
            window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no running service there is no call to show, so the activity ends before any view
        // or manager is set up.
        if (VoIpCallService.getService() == null) {
            finish()
            return
        }

        try {
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // These steps let the screen show over the keyguard, wake the display and stay on for
            // the whole call.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            binding = TimerOrderBinding.inflate(layoutInflater)
            // An early return here leaves initialized false and gestureDetector null. The touch
            // listener null-checks gestureDetector.
            if (!setContentViewSafely(binding.root)) return
            setupListeners()
            setLoaderVisible(false)
            initialized = true

            // The rationale is shown before the user can answer if the microphone permission is
            // missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_DENIED
            ) {
                showMicRationale()
            }
        } catch (e: Exception) {
            initialized = false
            // On any setup error, the call is ended as well as the screen, so a call is not left
            // ringing with no UI.
            runCatching { serviceConnection.getController()?.endCall() }
            finish()
        }
        gestureDetector = GestureDetector(this, SingleTapListener())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only intents carrying EXTRA_MUTE act. This reaches an existing instance through the
        // SINGLE_TOP flag set in createPendingIntent.
        if (intent.hasExtra(EXTRA_MUTE)) {
            val mute = intent.getBooleanExtra(EXTRA_MUTE, false)
            audioManager.isMicrophoneMute = mute
            runCatching {
                serviceConnection.getController()?.refreshAudio()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != PERMISSION_REQUEST_CODE) return
        // getOrNull handles an empty result array, as when the request is interrupted. It counts
        // as a denial.
        val result = grantResults.getOrNull(0)
        if (result == PackageManager.PERMISSION_GRANTED) {
            preferencesStore.putInt("mic_permission_status", -1)
            answerCall()
        } else {
            // Denied while a rationale is still allowed stores -1, so the next dialog asks again.
            // Denied with no rationale stores 0, so the next dialog points to settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))
                preferencesStore.putInt("mic_permission_status", -1)
            else
                preferencesStore.putInt("mic_permission_status", 0)
            showMicRationale()
        }
    }

    override fun onStart() {
        super.onStart()
        if (VoIpCallService.getService() == null) {
            finishSafely()
            return
        }
        // finishCall(true) runs on every start and is matched in onStop by finishCall(false) when
        // the user did not hang up.
        VoIpCallService.getService()?.finishCall(true)
        hideSystemUi()
        serviceConnection.bind(this)
    }

    override fun onStop() {
        // The listener is removed before unbinding, because the controller is only reachable
        // through the connection.
        cancelTimeout()
        runCatching {
            serviceConnection.getController()?.removeListener(callListener)
        }
        serviceConnection.unbind(this)
        if (!hungUpByUser) {
            VoIpCallService.getService()?.finishCall(false)
        }
        super.onStop()
    }

    override fun onBackPressed() {
        /* no-op */
    }

    override fun onDigitPressed(digits: String) {
        runCatching {
            serviceConnection.getController()?.sendDtmf(digits)
        }
    }

    override fun onRouteSelected() {
        runCatching {
            serviceConnection.getController()?.refreshAudio()
        }
    }

    private val slideTouchListener = object : View.OnTouchListener {
        // lastRawX holds the ACTION_DOWN position. Moves are measured from there, not from the
        // previous event.
        private var lastRawX = 0f

        // One instance serves both buttons and this flag is never cleared, so only the first
        // accept or reject action fires. Later touches just return true.
        private var slideHandled = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            // A button pushed across its screen edge counts as a completed slide, whichever button
            // is being touched.
            if (isViewAtEdge(binding.buttonAccept) || isViewAtEdge(binding.buttonReject)) {
                if (!slideHandled)
                    handleSlideAction(view)
                slideHandled = true
                return true
            }

            // A single tap also completes the action, because SingleTapListener reports true on
            // tap up.
            gestureDetector?.let {
                if (it.onTouchEvent(motionEvent)) {
                    if (!slideHandled)
                        handleSlideAction(view)
                    slideHandled = true
                    return true
                }
            }

            val rawX = motionEvent.rawX
            return when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastRawX = rawX
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    // Reject can only be dragged left and accept only right. A move the other way
                    // leaves the button where it is.
                    if (rawX > lastRawX && view === binding.buttonReject) {
                        /* no-op */
                    } else if (rawX < lastRawX && view === binding.buttonAccept) {
                        /* no-op */
                    } else {
                        animateViewSlide(view, rawX - lastRawX, true)
                    }
                    true
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // On release the button springs back to its resting place and size.
                    animateViewSlide(view, 0f, false)
                    true
                }

                else -> false
            }
        }
    }

    private fun animateViewSlide(view: View, offset: Float, stretch: Boolean) {
        val duration = if (stretch) 0 else 300
        // The button grows with the drag. For example, an offset of 270 on a 1080-pixel-wide
        // display gives a scale of 1.25.
        val scale = abs(offset / windowManager.defaultDisplay.width) + 1

        ViewCompat.animate(view)
                .translationX(offset)
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(duration.toLong())
                .start()
    }

    private fun handleSlideAction(view: View) {
        when (view) {
            binding.buttonAccept -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), PERMISSION_REQUEST_CODE)
                } else {
                    answerCall()
                }
            }
            binding.buttonReject -> {
                hangUp(false)
            }
        }
    }

    private fun isViewAtEdge(view: View): Boolean {
        val location = IntArray(2)
        // Measuring with UNSPECIFIED fills in measuredWidth. The screen location includes the
        // current translationX, so the drag counts.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.getLocationOnScreen(location)
        val width = windowManager.defaultDisplay.width
        // Reject is tested against the left edge (0) and accept against the right edge (the
        // display width). For example, on width 1080, accept at x 1000 and 150 wide spans 1000 to
        // 1150, which crosses 1080.
        val threshold = if (view === binding.buttonReject) 0 else width

        return location[0] < threshold && location[0] + view.measuredWidth > threshold
    }

    private fun scheduleTimeout(state: Int?) {
        cancelTimeout()
        // A fresh main-looper Handler per schedule lets cancelTimeout drop everything pending by
        // clearing it.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ onTimeout(state) }, TIMEOUT_MS.toLong())
        timeoutHandler = handler
    }

    private fun onTimeout(state: Int?) {
        // The teardown runs only when the call has not reached the expected state by the deadline.
        // The buttons are disabled so nothing fires while the screen closes.
        if (CallStateUtils.getCallState(serviceConnection.getController()) != state) {
            runCatching {
                serviceConnection.getController()?.removeListener(callListener)
            }
            serviceConnection.unbind(this)
            binding.timer.stop()
            binding.buttonAccept.isEnabled = false
            binding.buttonReject.isEnabled = false
            binding.centerFab.isEnabled = false
            if (!isFinishing) {
                hungUpByUser = true
                finishSafely()
            }
            runCatching {
                serviceConnection.getController()?.endCall()
            }
        }
    }

    /**
     * Called when the call becomes active or ends, and on stop, so a stale timeout cannot end a
     * call that is already running.
     */
    private fun cancelTimeout() {
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
    }

    private fun answerCall() {
        // The 7-second timeout is armed before accepting. If the call is not active (state 6) by
        // then, onTimeout ends it.
        scheduleTimeout(6)
        TransitionManager.beginDelayedTransition(binding.contentLayout)
        binding.secondaryGroup.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        runCatching {
            serviceConnection.getController()?.acceptCall()
        }
    }

    private class SingleTapListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true makes onTouchEvent report a single tap, which slideTouchListener treats
         * as a completed slide.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

    companion object {
        private const val EXTRA_MUTE = "EXTRA_MUTE"
        private const val PERMISSION_REQUEST_CODE = 104
        private const val TIMEOUT_MS = 7_000

        fun createPendingIntent(context: Context, extras: Bundle?): PendingIntent {
            val activityIntent = Intent(context, VoIpCallActivity::class.java).apply {
                // NEW_TASK allows starting from a non-activity context. SINGLE_TOP and
                // REORDER_TO_FRONT route repeat launches to the existing screen through
                // onNewIntent.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                if (extras != null) putExtras(extras)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same
            // PendingIntent, with its extras replaced by the latest ones.
            val pending = PendingIntent.getActivity(
                    context,
                    0,
                    activityIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    (
                        ActivityOptions.makeCustomAnimation(
                            context,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                    ).allowBackgroundActivityStart().toBundle()
            )
            return pending
        }
    }
}

// The call screen's names for the master service's commands: accepting sends the 200 answer
// (hangUpCall -> VoIpAccount.answerCall), ending hangs up with 603 (disconnectCall).
private fun CallControl.addListener(callback: CallCallback) = register(callback)
private fun CallControl.removeListener(callback: CallCallback) = unregister(callback)
private fun CallControl.acceptCall() = hangUpCall()
private fun CallControl.endCall() = disconnectCall()
/**
 * This runs after a mute change from an intent and after a route is picked in
 * VoIpAudioRouteFragment.
 */
private fun CallControl.refreshAudio() = notifyAudioConfig()

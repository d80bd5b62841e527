/*
 * Runs the foreground service that rings for one incoming VoIP call and then carries it until it
 * ends. startCall starts it with a ringtone URI and peer name. initialize keeps it only while the
 * current call is in state 5; it then shows the incoming notification or opens VoIpCallActivity,
 * starts ringing and registers for headset buttons. Accept and end buttons come back as
 * broadcasts, which VoIpActionsReceiver turns into service intents for handleAction; headset
 * presses arrive in onKeyEvent. Call-library callbacks are posted to the main handler, where they
 * stop ringing and then switch audio focus, the notification, or shut the service down.
 */
package com.priravik.priravik.feature.voip

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.view.KeyEvent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat

import com.priravik.tools.MiUiHelper
import com.priravik.voiplib.CallControl
import com.priravik.voiplib.VoIpBinder as VoipCallListener

import dagger.hilt.android.EntryPointAccessors

import app.res.StringIds
import res.R.drawable as DrawableRes
import res.R.color as ColorRes
import app.logging.logErrorWithThrowable
import app.logging.logErrorWithTagAndThrowable
import app.phone.AppUtils
import app.platform.SystemUtils
import app.language2.LanguageManager
import di.LanguageEntryPoint

import voip.MediaButtonHandler
import voip.CallStateUtils
import voip.CallServiceRegistry
import voip.VoipCallAdapter
import voip.CallServiceConnection

/**
 * Receives headset and media key events once initialize registers it with the media button
 * handler; endCallFromListener unregisters it.
 */
class VoIpCallService : VoIpBaseService(), MediaButtonHandler.KeyEventListener {

    /**
     * Handed to the base service through voIpService. Each callback only posts work to
     * mainHandler, so ringing, audio focus and notification changes run on that handler's thread
     * in the order the callbacks arrived.
     */
    private val callListener: VoipCallListener = object : VoipCallAdapter() {

        private fun startCallFromListener(service: VoIpCallService) {
            service.stopRinging()
            service.handleCallStarted()
        }

        // Ringing stops first. A failing unregister is only logged, so handleCallEnded still
        // releases audio focus and shuts down.
        private fun endCallFromListener(service: VoIpCallService, listener: VoipCallAdapter) {
            service.stopRinging()
            try {
                CallServiceRegistry.mediaButtonHandler().unregister(service)
            } catch (e: Exception) {
                listener.logErrorWithTagAndThrowable("VoIP", "", e)
            }
            service.handleCallEnded()
        }

        private fun answerCallFromListener(service: VoIpCallService) {
            service.stopRinging()
            service.handleCallAnswered()
        }

        override fun onCallStarted() {
            mainHandler().post { startCallFromListener(this@VoIpCallService) }
        }

        override fun onCallEnded() {
            mainHandler().post { endCallFromListener(this@VoIpCallService, this) }
        }

        override fun onCallAnswered() {
            mainHandler().post { answerCallFromListener(this@VoIpCallService) }
        }
    }

    /**
     * Set in attachBaseContext, which runs before onCreate, so onCreate can read it.
     */
    private lateinit var languageHandler: LanguageManager
    /**
     * Wall-clock time taken in initialize; the ongoing notification's chronometer counts from it.
     */
    private var callStartMillis = 0L
    /**
     * Monotonic counterpart, exposed as startElapsedRealtime; stays 0 until initialize runs.
     */
    private var callStartElapsedRealtime = 0L
    private var ringtone: Ringtone? = null
    /**
     * Taken from each start intent in handleAction and used when startRinging first builds the
     * ringtone.
     */
    private var ringtoneUri: Uri? = null

    /**
     * Wrapping the base context with the stored locale makes getString calls, including the
     * notification texts, resolve in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        languageHandler = EntryPointAccessors.fromApplication(
            newBase.applicationContext,
            LanguageEntryPoint::class.java
        ).languageHandler()
        super.attachBaseContext(AppUtils.withLocale(newBase, languageHandler.getLocale()))
    }

    override val voIpService: VoipCallListener get() = callListener

    private fun mainHandler() = mainHandler

    private fun voipManager() = serviceConnection

    // The answered call (200 sent) takes the voice-call audio focus and its audio route.
    private fun handleCallAnswered() {
        CallServiceRegistry.audioController().requestVoiceCallFocus(this)
        startAudio()
    }

    // With the media up, this service routes the call audio and shows the ongoing call.
    private fun handleCallStarted() {
        registerRouter()
        updateCallNotification()
    }

    /**
     * Reached only through the listener's onCallEnded, after ringing has stopped and media buttons
     * are unregistered.
     */
    private fun handleCallEnded() {
        CallServiceRegistry.audioController().abandonAudioFocus(this)
        shutdown()
    }

    // The service going away ends the ringing and any call still up.
    override fun stopCall() {
        stopRinging()
        // runCatching keeps a failing or missing call from breaking the stop path.
        voipManager().runCatching { currentCall()?.hangup() }
    }

    /**
     * Shared by the incoming and ongoing notifications. Both the full-screen intent and the
     * content intent open VoIpCallActivity with no extras. setVisibility(1) and setPriority(2) are
     * NotificationCompat's VISIBILITY_PUBLIC and PRIORITY_MAX. setVibrate(null) leaves vibration
     * to startRinging.
     */
    private fun getCallNotificationBuilder(): NotificationCompat.Builder {
        val activityIntent = VoIpCallActivity.createPendingIntent(this, null)
        return NotificationCompat.Builder(this, "3")
            .setFullScreenIntent(activityIntent, true)
            .setSmallIcon(DrawableRes.callNotificationIcon)
            .setContentText(getString(StringIds.callNotificationText))
            .setContentIntent(activityIntent)
            .setVisibility(1)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setVibrate(null)
            .setPriority(2)
            .setColor(ContextCompat.getColor(this, ColorRes.callNotificationColor))
    }

    /**
     * Decides between showing the call notification and launching the activity directly. Disabled
     * notifications give false. Any throw while reading channel "3", such as a missing channel
     * returning null, counts as IMPORTANCE_NONE, so only a channel at IMPORTANCE_HIGH or above
     * gives true.
     */
    private fun isHighPriorityChannel(): Boolean {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return false
        }
        val importance = runCatching {
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.getNotificationChannel("3").importance
        }.getOrDefault(NotificationManager.IMPORTANCE_NONE)
        return importance >= NotificationManager.IMPORTANCE_HIGH
    }

    /**
     * Removes the foreground notification as well as stopping, since the service may already be in
     * the foreground.
     */
    private fun stopCallService() {
        stopRinging()
        stopForeground(true)
        stopSelf()
    }

    /**
     * ACCEPT_CALL and END_CALL are handled here; any other intent, including the one from
     * startCall, goes to the base class. START_STICKY is returned in every case.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val handled = handleAction(intent)
        if (!handled) {
            super.onStartCommand(intent, flags, startId)
        }
        return START_STICKY
    }

    /**
     * Timestamps are taken before the state check, so the chronometer and startElapsedRealtime
     * measure from service start. A CanceledException from launchCallActivity goes to
     * finishCall(false), which makes the same choice once more and declines the call if the
     * activity still cannot open; ringing is not started on that path. Any other exception hangs
     * up and stops the service.
     */
    override fun initialize() {
        try {
            callStartMillis = System.currentTimeMillis()
            callStartElapsedRealtime = SystemClock.elapsedRealtime()
            val state = CallStateUtils.getCallState(voipManager().currentCall())
            // only a ringing call (state 5) keeps the service running
            if (state != 5) {
                stopCallService()
                return
            }
            super.initialize()

            CallServiceRegistry.mediaButtonHandler().register(this, this)

            try {
                if (isHighPriorityChannel()) {
                    updateCallNotification()
                } else {
                    launchCallActivity()
                }
                startRinging()
            } catch (e: PendingIntent.CanceledException) {
                finishCall(removeNotification = false)
            }
        } catch (e: Exception) {
            voipManager().runCatching { currentCall()?.hangup() }
            stopCallService()
        }
    }

    override fun onCreate() {
        AppUtils.withLocale(this, languageHandler.getLocale())
        super.onCreate()
        // Static reference read by getService and isCallActive; it is cleared again in onDestroy.
        instance = this
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    /**
     * Returns true only for the two actions it consumes. Every non-null intent replaces
     * ringtoneUri, so an intent without the extra leaves it null.
     */
    private fun handleAction(intent: Intent?): Boolean {
        intent?.let { ringtoneUri = IntentCompat.getParcelableExtra(it, EXTRA_RINGTONE_URI, Uri::class.java) }

        when (intent?.action) {
            "ACCEPT_CALL" -> {
                // Without RECORD_AUDIO the call is not answered here; VoIpCallActivity is opened
                // instead, and if it cannot be opened the call is declined. The ongoing
                // notification is shown on every path, and any throw in this block hangs the call
                // up.
                val result = runCatching {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        voipManager().currentCall()?.answer()
                    } else {
                        try {
                            launchCallActivity()
                        } catch (e: PendingIntent.CanceledException) {
                            voipManager().runCatching { currentCall()?.decline() }
                        }
                    }
                    showOngoingCallNotification()
                }
                if (result.isFailure) {
                    runCatching { voipManager().currentCall()?.hangup() }
                }
            }

            "END_CALL" -> {
                // Only hangs up; the listener's onCallEnded then stops ringing and shuts the
                // service down.
                runCatching { voipManager().currentCall()?.hangup() }
            }

            else -> return false
        }
        return true
    }

    /**
     * The time is hidden because the call has not started. Both actions use request code 0 but
     * differ in action, so they are separate PendingIntents, and FLAG_CANCEL_CURRENT replaces any
     * earlier one with the same action.
     */
    private fun showIncomingCallNotification() {
        val builder = getCallNotificationBuilder()
            .setWhen(0)
            .setShowWhen(false)

        val endCallPendingIntent = PendingIntent.getBroadcast(
            this, 0, Intent(this, VoIpActionsReceiver::class.java).setAction("END_CALL"),
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.addAction(
            DrawableRes.endCallIcon,
            getString(StringIds.declineCall),
            endCallPendingIntent
        )

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            val acceptCallPendingIntent = PendingIntent.getBroadcast(
                this, 0, Intent(this, VoIpActionsReceiver::class.java).setAction("ACCEPT_CALL"),
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.addAction(
                DrawableRes.acceptCallIcon,
                getString(StringIds.acceptCall),
                acceptCallPendingIntent
            )
        } else {
            // Without RECORD_AUDIO, accept opens VoIpCallActivity instead of broadcasting
            // ACCEPT_CALL, so the call is not answered from the notification.
            builder.addAction(
                DrawableRes.acceptCallIcon,
                getString(StringIds.acceptCall),
                VoIpCallActivity.createPendingIntent(this, null)
            )
        }

        startForegroundNotification(builder.build())
    }

    private fun updateCallNotification() {
        // States 4 and 6 show the ongoing notification and state 5 the incoming one; any other
        // state leaves the current notification unchanged.
        when (CallStateUtils.getCallState(voipManager().currentCall())) {
            4, 6 -> showOngoingCallNotification()
            5 -> showIncomingCallNotification()
        }
    }

    private fun showOngoingCallNotification() {
        val builder = getCallNotificationBuilder()
        val endCallPendingIntent = PendingIntent.getBroadcast(
            this, 0, Intent(this, VoIpActionsReceiver::class.java).setAction("END_CALL"),
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.addAction(
            DrawableRes.endCallIcon,
            getString(StringIds.endCall),
            endCallPendingIntent
        )
        // The chronometer counts from initialize, not from the answer. If initialize ran at T and
        // the call is answered 20 seconds later, the notification starts at 0:20. Before
        // initialize has run, the current time is used.
        builder.setWhen(if (callStartMillis > 0) callStartMillis else System.currentTimeMillis())
        builder.setUsesChronometer(true)
        builder.setShowWhen(true)
        startForegroundNotification(builder.build())
    }

    /**
     * Reports failure by throwing PendingIntent.CanceledException, the same type send() throws, so
     * callers need only one catch. When MiUiHelper.isMiUi() is true, a missing 10021 always
     * throws, while a missing 10020 throws only while the keyguard is locked.
     */
    private fun launchCallActivity() {
        // MIUI app ops: 10021 starts activities from background, 10020 shows them over the lock screen
        if (MiUiHelper.isMiUi()) {
            if (!MiUiHelper.isCustomPermissionGranted(10021, this)) {
                throw PendingIntent.CanceledException("MIUI OP_BACKGROUND_START_ACTIVITY")
            }
            if (!MiUiHelper.isCustomPermissionGranted(10020, this) &&
                AppUtils.isKeyguardLocked(this)
            ) {
                throw PendingIntent.CanceledException("MIUI OP_SHOW_WHEN_LOCKED")
            }
        }

        VoIpCallActivity.createPendingIntent(this, null).send()
    }

    /**
     * Every notification uses ID 424344, so each call replaces the one already shown. On API 29
     * and above the phone-call service type is passed. Failures are only logged, so callers carry
     * on as if the notification had been shown.
     */
    private fun startForegroundNotification(notification: Notification) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(424344, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
            } else {
                startForeground(424344, notification)
            }
        } catch (e: Throwable) {
            logErrorWithThrowable(e)
        }
    }

    val startElapsedRealtime: Long get() = callStartElapsedRealtime

    /**
     * With removeNotification true, only the foreground notification is removed and the service
     * keeps running. Otherwise the choice from initialize is repeated, and a call whose activity
     * cannot open is declined.
     */
    fun finishCall(removeNotification: Boolean) {
        if (removeNotification) {
            stopForeground(true)
            return
        }

        if (isHighPriorityChannel()) {
            updateCallNotification()
        } else {
            try {
                launchCallActivity()
            } catch (e: PendingIntent.CanceledException) {
                voipManager().runCatching { currentCall()?.decline() }
            }
        }
    }

    /**
     * Each step is guarded separately, so a failing ringtone stop still cancels vibration. The
     * ringtone object is kept, not cleared.
     */
    fun stopRinging() {
        runCatching {
            ringtone?.stop()
        }

        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        runCatching {
            vibrator?.cancel()
        }
    }

    @Suppress("DEPRECATION")
    fun startRinging() {
        // Returns without change unless the call is in state 5 and the ringtone is not already
        // playing, so repeated calls do not restart it.
        val callState = CallStateUtils.getCallState(voipManager().currentCall())
        if (callState != 5) {
            return
        }
        if (ringtone?.isPlaying == true) {
            return
        }

        // Speaker and microphone mute are reset before the ring focus request; a missing
        // AudioManager skips the reset.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audioManager?.isSpeakerphoneOn = false
        audioManager?.isMicrophoneMute = false

        CallServiceRegistry.audioController().requestRingFocus(this)

        // Built and played only while the field is null. If building or playing throws, the field
        // stays null and the next call tries again.
        if (ringtone == null) {
            ringtone = runCatching {
                RingtoneManager.getRingtone(this, ringtoneUri).apply { play() }
            }.getOrNull()
        }

        // Vibration is cancelled first so the pattern restarts from its beginning. With
        // VIBRATION_PATTERN and repeat index 2, the vibrator waits 750 ms and vibrates 500 ms,
        // then loops from index 2 (750 ms off, 500 ms on) until stopRinging cancels it.
        if (!SystemUtils.isVibrationDisabled(this)) {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            runCatching {
                vibrator?.cancel()
                vibrator?.vibrate(VIBRATION_PATTERN, 2)
            }
        }
    }

    /**
     * Only the press (ACTION_DOWN) of hook, play or pause acts, so one press acts once. In state 5
     * it answers and shows the ongoing notification unless VoIpCallActivity is on top; in state 6
     * it toggles microphone mute. All exceptions are swallowed.
     */
    override fun onKeyEvent(keyEvent: KeyEvent) {
        try {
            val keyCode = keyEvent.keyCode
            if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) &&
                keyEvent.action == KeyEvent.ACTION_DOWN
            ) {
                val state = CallStateUtils.getCallState(voipManager().currentCall())
                if (state == 5) {
                    voipManager().currentCall()?.answer()
                    if (!AppUtils.isTopActivity(this, VoIpCallActivity::class.java)) {
                        showOngoingCallNotification()
                    }
                } else if (state == 6) {
                    val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                    // mute is true when the microphone was unmuted, so each press flips it; with
                    // no AudioManager it is false and nothing is set. When the activity is on top,
                    // the new value is sent to it as EXTRA_MUTE.
                    val mute = audioManager != null && !audioManager.isMicrophoneMute
                    audioManager?.isMicrophoneMute = mute
                    if (AppUtils.isTopActivity(this, VoIpCallActivity::class.java)) {
                        val extras = Bundle().apply { putBoolean("EXTRA_MUTE", mute) }
                        VoIpCallActivity.createPendingIntent(this, extras).send()
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    companion object {
        /**
         * True while the phone's own call state is anything but idle (0), or while this service
         * instance exists. A throw from the telephony query, or a null context, counts as no phone
         * call, but the instance check still applies.
         */
        fun isCallActive(context: Context?): Boolean =
            runCatching {
                ((context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.callState ?: 0) != 0
            }.getOrDefault(false) || (getService() != null)

        fun getService(): VoIpCallService? = instance

        // The ringing call's screen service, as VoIpConnectionManager starts it.
        fun showNotification(context: Context?, ringtonePath: Uri, uniqueID: String?) = startCall(context, ringtonePath, uniqueID)

        /**
         * showNotification passes its uniqueID here as peerName, stored under EXTRA_SIP_PEER_NAME.
         * A null context does nothing, and any throw from startService is swallowed, so the caller
         * cannot tell whether the service started. The intent has no action, so handleAction only
         * stores the ringtone URI and returns false.
         */
        fun startCall(context: Context?, ringtoneUri: Uri, peerName: String?) {
            context ?: return
            runCatching {
                val intent = Intent(context, VoIpCallService::class.java)
                intent.putExtra("EXTRA_SIP_PEER_NAME", peerName)
                intent.putExtra(EXTRA_RINGTONE_URI, ringtoneUri)
                context.startService(intent)
            }
        }

        private var instance: VoIpCallService? = null
        /**
         * Vibrator timings in milliseconds, alternating off and on and starting with off;
         * startRinging sets how the pattern repeats.
         */
        private val VIBRATION_PATTERN = longArrayOf(750, 500, 750, 500)
        private const val EXTRA_RINGTONE_URI = "EXTRA_RINGTONE_URI"
    }

    /**
     * Target of the notification action broadcasts. It forwards only the action to the service, so
     * handleAction sees ACCEPT_CALL or END_CALL. A null context or intent is ignored.
     */
    class VoIpActionsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context ?: return
            intent ?: return
            context.startService(Intent(context, VoIpCallService::class.java).setAction(intent.action))
        }
    }
}

// The call the master service holds, and the commands this service gives it: accepting sends the
// 200 answer (hangUpCall -> VoIpAccount.answerCall), declining answers busy (486), hanging up 603.
private fun CallServiceConnection.currentCall() = callControl()
private fun CallControl.answer() = hangUpCall()
private fun CallControl.decline() = rejectCall()
private fun CallControl.hangup() = disconnectCall()

/*
 * Keeps one SIP account registered through a bound call service and reacts to its incoming-call
 * events. The first connect binds the service with the account in Bundle extras; later calls push
 * the new account over the same binding and re-register. Accepted values are stored so a process
 * lifecycle observer can replay them on the next app start. Once bound, serviceConnection installs
 * callListener, which picks answer, decline or startCall and posts the ringtone notification.
 */
package com.priravik.priravik.feature.voip

import android.content.ComponentName
import javax.inject.Inject
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.telephony.TelephonyManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.debug.DebugKey
import app.debug.FieldInspector
import app.logging.logErrorWithTagAndThrowable
import app.logging.logInfoWithTag
import app.phone.AppUtils
import app.vendor.VendorInfo
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.tools.MobileCellHelper
import sound.SoundType
import sound.SoundUriResolver
import voip.CallServiceConnection
import voip.CallStateUtils
import voip.VoipCallAdapter
import com.priravik.voiplib.CallCallback
import com.priravik.voiplib.CallControl

class VoIpConnectionManager @Inject constructor(
    private val context: Context,
    private val buildConfiguration: VendorInfo,
    private val mobileCellHelper: MobileCellHelper,
    private val debugManager: FieldInspector
): VoIpConnection {

    /**
     * Empty means no stored account. disconnect clears all of these except stun, so a later start
     * event skips reconnecting.
     */
    private var login = ""
    private var password = ""
    private var registrar = ""
    private var stun = ""

    /**
     * On bind, the listener is installed first and registration is requested only on a fast
     * connection; any exception is logged under the VoIP tag instead of escaping the bind
     * callback.
     */
    private val serviceConnection = object : CallServiceConnection() {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            super.onServiceConnected(name, service)
            try {
                callControl()?.setListener(callListener)
                if (mobileCellHelper.isFastConnection(context)) {
                    callControl()?.register()
                }
            } catch (e: Exception) {
                logErrorWithTagAndThrowable("VoIP", "", e)
            }
        }
    }

    //region Call Listener
    private val callListener: VoipCallAdapter = object : VoipCallAdapter() {

        // Example: with the cellular phone ringing, decline runs; idle on a fast link, answer
        // runs; idle on a slow link, startCall runs. Each call is wrapped in runCatching with its
        // result discarded, so failures are silent.
        override fun onCallAction(uniqueID: String) {
            if (isPhoneInCall()) {
                serviceConnection.callControl()?.runCatching {
                    decline()
                }
            } else {
                if (mobileCellHelper.isFastConnection(context)) {
                    serviceConnection.callControl()?.runCatching {
                        answer()
                    }
                } else {
                    serviceConnection.callControl()?.runCatching {
                        startCall()
                    }
                }
            }
        }

        override fun onNotificationRequested(uniqueID: String) {
            // The DriverWait sound is resolved to a URI for the current build and handed to
            // VoIpCallService with the event's uniqueID.
            val ringtonePath = SoundUriResolver.resourceUri(
                sound = SoundType.DriverWait,
                context = context,
                buildConfig = buildConfiguration
            )
            VoIpCallService.showNotification(
                context = context,
                ringtonePath = ringtonePath,
                uniqueID = uniqueID
            )
        }
    }
    //endregion

    init {
        // The observer follows the whole app process. onStart reconnects only when all four
        // stored values are non-blank. onDestroy unbinds unless TrackingService is running.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (!(login.isBlank() || password.isBlank() || registrar.isBlank() || stun.isBlank())) {
                    connect(
                        login = login,
                        password = password,
                        registrar = registrar,
                        stun = stun
                    )
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                if (!TrackingService.isRunning(context) && serviceConnection.isBound)
                    serviceConnection.unbind(context)
            }
        })
    }

    private fun isPhoneInCall(): Boolean {
        // Off-hook or ringing counts as in a call; any exception from the lookup or cast yields
        // false, so the event is then handled as if the phone were idle.
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).let {
                it.callState == TelephonyManager.CALL_STATE_OFFHOOK || it.callState == TelephonyManager.CALL_STATE_RINGING
            }
        } catch (e: Throwable) {
            false
        }
    }

    override fun connect(login: String, password: String, registrar: String, stun: String) {
        logInfoWithTag("VoIP", "INTERACTOR-CONNECT")

        // Both guards return before the fields are stored, so a rejected connect leaves the
        // previous account values for the next onStart.
        if (!TrackingService.isRunning(context) && !AppUtils.isAppInForeground(context))
            return

        // The == true comparison treats a null debug value as VoIP enabled.
        if (debugManager.fetch(DebugKey.IsVoIpDisabled) == true || AppUtils.isVpnConnected(context))
            return

        if (!serviceConnection.isBound) {
            logInfoWithTag("VoIP", "...BIND new=$login prev=${this.login}")

            // Example: providerName abc and address 1.2 give ABC Android/1.2.
            val userAgent = buildConfiguration.providerName.uppercase() + " " +
                    "Android" + "/" + buildConfiguration.address

            serviceConnection.bind(
                context = context,
                params = Bundle().apply {
                    putString("EXTRA_SIP_LOGIN", login)
                    putString("EXTRA_SIP_PASSWORD", password)
                    putString("EXTRA_SIP_REG_ADDR", registrar)
                    putString("EXTRA_SIP_STUN_ADDR", stun)
                    putString("EXTRA_SIP_USER_AGENT", userAgent)
                }
            )
        } else {
            logInfoWithTag("VoIP", "...MODIFY new=$login prev=${this.login}")

            // The stun value is not passed here; it reaches the service only through the bind
            // extras.
            serviceConnection.callControl()?.runCatching {
                updateAccount(login, password, registrar)
            }

            // Registration is re-requested only while CallStateUtils reports a state value below
            // 2.
            if (CallStateUtils.getCallState(serviceConnection.callControl()) < 2) {
                serviceConnection.callControl()?.runCatching {
                    register()
                }
            }
        }

        // Stored after a bind or update attempt, so onStart replays the last accepted account.
        this.login = login
        this.password = password
        this.registrar = registrar
        this.stun = stun
    }

    override fun disconnect() {
        logInfoWithTag("VoIP", "INTERACTOR-DISCONNECT")
        // Failures are swallowed and the service stays bound, so a later connect takes the update
        // branch rather than binding again.
        runCatching {
            serviceConnection.callControl()?.unregister()
        }
        this.login = ""
        this.password = ""
        this.registrar = ""
    }

    override fun isConnected(): Boolean {
        // True only when the state value is exactly 3.
        return CallStateUtils.getCallState(serviceConnection.callControl()) == 3
    }

    override fun shutdown() {
        // Any exception is dropped; the stored account is kept, so the next process start may
        // connect again.
        runCatching {
            serviceConnection.unbind(context)
        }
    }
}

// The master service's commands under the names this manager gives them: the incoming INVITE is
// rung (180, answerCall), refused busy while the phone is in a call (486, rejectCall), or
// declined on a slow connection (603, disconnectCall).
private fun CallControl.setListener(callback: CallCallback) = register(callback)
private fun CallControl.answer() = answerCall()
private fun CallControl.decline() = rejectCall()
private fun CallControl.startCall() = disconnectCall()
private fun CallControl.register() = enableRegistration()
private fun CallControl.unregister() = disableRegistration()
private fun CallControl.updateAccount(login: String, password: String, registrar: String) =
    registerAccount(login, password, registrar)

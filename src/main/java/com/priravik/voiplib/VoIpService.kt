/*
 * Bound Android service that hosts a native SIP endpoint and exposes call control to other
 * processes through an AIDL binder. onCreate sets up a handler on the creating thread's looper
 * plus a network monitor, and onBind builds and registers the endpoint, handing out the binder
 * only if both steps succeed. Binder commands and all outgoing notifications are posted to that
 * handler, so endpoint calls and RemoteCallbackList broadcasts run on one thread in posting order.
 * Network changes either end the call, hand the endpoint a new IP after 300 ms, or re-enable
 * registration. onDestroy tears everything down and then kills the process.
 */
package com.priravik.voiplib

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.os.RemoteCallbackList
import logging.Logger
import org.pjsip.pjsua2.IpChangeParam
import voip.NetworkChangeMonitor

internal class VoIpService : Service() {

    /**
     * Loaded once per service instance; false here makes onCreate skip creating the handler and
     * network monitor.
     */
    private val libLoaded = try {
        System.loadLibrary("pjsua2")
        true
    } catch (t: Throwable) {
        false
    }
    private var sipEndpoint: VoIpEndpoint? = null
    private val callbacks = RemoteCallbackList<CallCallback>()

    /**
     * Assigned only in onCreate when the library loaded and a looper exists; every post below
     * depends on that.
     */
    lateinit var broadcastHandler: Handler
    private lateinit var netMonitor: NetworkChangeMonitor

    /**
     * The two getters answer synchronously on the binder thread, while every command is posted to
     * the handler and returns before it runs.
     */
    private val binder = object : CallControl.Stub() {
        override fun getIncomingMessage(): String {
            // Falls back to an empty string when there is no endpoint, account or message.
            return sipEndpoint?.getSipAccount()?.getIncomingMessage()?.get() ?: ""
        }

        override fun getState(): Int {
            // Falls back to 1 when there is no endpoint or account.
            return sipEndpoint?.getSipAccount()?.getCallState()?.get() ?: 1
        }

        override fun registerAccount(login: String, password: String, registrar: String) {
            broadcastHandler.post { this@VoIpService.register(login, password, registrar) }
        }

        override fun notifyAudioConfig() {
            Logger.tag(TAG).log("AUDIO CONFIG")
            broadcastHandler.post { this@VoIpService.notifyAudioConfig() }
        }

        override fun enableRegistration() {
            broadcastHandler.post { this@VoIpService.enableRegistration() }
        }

        override fun disableRegistration() {
            broadcastHandler.post { this@VoIpService.disableRegistration() }
        }

        override fun answerCall() {
            broadcastHandler.post { this@VoIpService.answerCall() }
        }

        override fun hangUpCall() {
            broadcastHandler.post { this@VoIpService.hangUpCall() }
        }

        override fun rejectCall() {
            broadcastHandler.post { this@VoIpService.rejectCall() }
        }

        override fun disconnectCall() {
            broadcastHandler.post { this@VoIpService.disconnectCall() }
        }

        override fun sendDtmf(digit: String) {
            broadcastHandler.post { this@VoIpService.sendDtmf(digit) }
        }

        // Null callbacks are ignored; RemoteCallbackList drops callbacks whose process dies.
        override fun register(callback: CallCallback?) {
            if (callback != null) {
                callbacks.register(callback)
            }
            Logger.tag(TAG).i("Register callback")
        }

        override fun unregister(callback: CallCallback?) {
            if (callback != null) {
                callbacks.unregister(callback)
            }
            Logger.tag(TAG).i("Unregister callback")
        }
    }

    /**
     * May be called from any thread; posting keeps every broadcast on the handler thread, so
     * broadcasts never overlap.
     */
    fun broadcastPeer(peer: String) {
        broadcastHandler.post { notifyPeer(peer) }
    }

    fun broadcastConnected() {
        broadcastHandler.post { notifyConnected() }
    }

    fun broadcastCallEnded() {
        broadcastHandler.post { notifyCallEnded() }
    }

    fun broadcastCallHeld() {
        broadcastHandler.post { notifyCallHeld() }
    }

    /**
     * Logging happens immediately on the caller's thread; client notification is deferred to the
     * handler.
     */
    fun broadcastError(error: Throwable) {
        Logger.tag(TAG).error(error)
        broadcastHandler.post { notifyError(error) }
    }

    fun broadcastUri(uri: String) {
        broadcastHandler.post { notifyUri(uri) }
    }

    /**
     * On loss of network, clients only hear that the call ended. When the network comes back, the
     * branch depends on the current call state.
     */
    private fun handleNetworkChange(active: Boolean) {
        Logger.tag(TAG).log("NETWORK CHANGED!")
        if (!active) {
            broadcastCallEnded()
            return
        }

        // Same value as getState, so with no endpoint this is 1, goes to the else branch, and
        // enableRegistration then does nothing because sipEndpoint is null.
        val state = binder.state
        // For example, state 3 resets the account's call state to 0, and 300 ms later the endpoint
        // is told about the IP change.
        if (state >= 2) {
            sipEndpoint?.getSipAccount()?.getCallState()?.setState(0)
            broadcastHandler.postDelayed({ applyIpChange() }, 300)
        } else {
            binder.enableRegistration()
        }
    }

    /**
     * Each bind builds and initializes a fresh endpoint with the user agent from the intent; an
     * initialization failure leaves sipEndpoint null.
     */
    override fun onBind(intent: Intent): IBinder? {
        sipEndpoint = try {
            VoIpEndpoint().apply {
                initialize(intent.getStringExtra(EXTRA_SIP_USER_AGENT))
            }
        } catch (t: Throwable) {
            Logger.tag(TAG).d(t, "VoIpService - BIND SERVICE")
            null
        }
        // A null endpoint makes this comparison false, so onBind returns null.
        return if (sipEndpoint?.libGetState() == 2) {
            try {
                // Missing login, password, registrar or STUN extras are passed as empty strings;
                // the service passes itself so the endpoint can reach the broadcast methods.
                sipEndpoint?.register(
                    intent.getStringExtra(EXTRA_SIP_LOGIN) ?: "",
                    intent.getStringExtra(EXTRA_SIP_PASSWORD) ?: "",
                    intent.getStringExtra(EXTRA_SIP_REG_ADDR) ?: "",
                    intent.getStringExtra(EXTRA_SIP_STUN_ADDR) ?: "",
                    this
                )
            } catch (t: Throwable) {
                Logger.tag(TAG).error(t)
                // Returning null from onBind leaves clients without a binder even though the
                // endpoint was created.
                return null
            }

            Logger.tag(TAG).log("VoIpService - Service binding...")

            return binder
        } else {
            null
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Whatever thread runs onCreate supplies the looper that all posted work uses.
        val looper = Looper.myLooper()
        if (libLoaded && looper != null) {
            broadcastHandler = Handler(looper)
            val context = applicationContext
            val handler = broadcastHandler
            netMonitor = NetworkChangeMonitor(
                context,
                handler,
                this::handleNetworkChange
            )
            Logger.tag(TAG).log("VoIpService - CREATE SERVICE")
        }

        // Replaces the process-wide handler: any uncaught exception is logged, its notification is
        // posted, and the process exits with status 1.
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            broadcastError(e)
            System.exit(1)
        }
    }

    /**
     * Order matters: network monitoring stops first, callbacks are killed so no client is notified
     * afterwards, and the native library is destroyed before the endpoint object is deleted.
     */
    override fun onDestroy() {
        // netMonitor stays uninitialized if onCreate skipped setup, so it is only unregistered
        // when it was actually set.
        if (this::netMonitor.isInitialized) {
            netMonitor.unregister()
        }
        callbacks.kill()
        sipEndpoint?.apply {
            try {
                libDestroy()
                delete()
            } catch (ignored: Throwable) {
            }
        }
        sipEndpoint = null
        super.onDestroy()
        try {
            // The service always ends by killing its own process, so the native state never
            // outlives it.
            Process.killProcess(Process.myPid())
        } catch (ignored: Throwable) {
        }
    }

    /**
     * These helpers run on the handler thread, posted either by the binder or by the broadcast
     * methods.
     */
    private companion object {
        private const val TAG = "VoIP"
        private const val EXTRA_SIP_USER_AGENT = "EXTRA_SIP_USER_AGENT"
        private const val EXTRA_SIP_LOGIN = "EXTRA_SIP_LOGIN"
        private const val EXTRA_SIP_PASSWORD = "EXTRA_SIP_PASSWORD"
        private const val EXTRA_SIP_REG_ADDR = "EXTRA_SIP_REG_ADDR"
        private const val EXTRA_SIP_STUN_ADDR = "EXTRA_SIP_STUN_ADDR"

        /**
         * beginBroadcast must always be paired with finishBroadcast; with no callbacks n is 0 and
         * the loop body never runs. A failing client is skipped so the rest still get the call,
         * and the notify functions below follow the same pattern.
         */
        private fun VoIpService.notifyPeer(peer: String) {
            val it = callbacks
            val n = it.beginBroadcast()
            for (i in 0..n - 1) {
                try {
                    it.getBroadcastItem(i).onPeer(peer)
                } catch (t: Throwable) {
                }
            }
            it.finishBroadcast()
        }

        private fun VoIpService.notifyConnected() {
            val it = callbacks
            val n = it.beginBroadcast()
            for (i in 0..n - 1) {
                try {
                    it.getBroadcastItem(i).onConnected()
                } catch (t: Throwable) {
                }
            }
            it.finishBroadcast()
        }

        private fun VoIpService.notifyCallEnded() {
            val it = callbacks
            val n = it.beginBroadcast()
            for (i in 0..n - 1) {
                try {
                    it.getBroadcastItem(i).onCallEnded()
                } catch (t: Throwable) {
                }
            }
            it.finishBroadcast()
        }

        private fun VoIpService.notifyCallHeld() {
            val it = callbacks
            val n = it.beginBroadcast()
            for (i in 0..n - 1) {
                try {
                    it.getBroadcastItem(i).onCallHeld()
                } catch (t: Throwable) {
                }
            }
            it.finishBroadcast()
        }

        /**
         * Only error.toString() crosses the process boundary, not the Throwable itself.
         */
        private fun VoIpService.notifyError(error: Throwable) {
            val it = callbacks
            val n = it.beginBroadcast()
            for (i in 0..n - 1) {
                try {
                    it.getBroadcastItem(i).onError(error.toString())
                } catch (t: Throwable) {
                }
            }
            it.finishBroadcast()
        }

        private fun VoIpService.notifyUri(uri: String) {
            val it = callbacks
            val n = it.beginBroadcast()
            for (i in 0..n - 1) {
                try {
                    it.getBroadcastItem(i).onUri(uri)
                } catch (t: Throwable) {
                }
            }
            it.finishBroadcast()
        }

        private fun VoIpService.notifyAudioConfig() {
            val it = callbacks
            val n = it.beginBroadcast()
            for (i in 0..n - 1) {
                try {
                    it.getBroadcastItem(i).onAudioConfig()
                } catch (t: Throwable) {
                }
            }
            it.finishBroadcast()
        }

        /**
         * restartListener is false so the existing transport listener is kept; any Exception is
         * reported to clients instead of propagating.
         */
        private fun VoIpService.applyIpChange() {
            try {
                sipEndpoint?.run {
                    val param = IpChangeParam()
                    param.restartListener = false
                    handleIpChange(param)
                }
            } catch (e: Exception) {
                broadcastError(e)
            }
        }

        /**
         * Network monitoring starts only when registration is configured, so network callbacks
         * arrive only while registration is wanted.
         */
        private fun VoIpService.enableRegistration() {
            sipEndpoint?.getSipAccount()?.run {
                if (isRegistrationConfigured()) {
                    netMonitor.register()
                    setRegistration(true)
                }
            }
        }

        /**
         * Only an active registration is turned off, and monitoring stops along with it.
         */
        private fun VoIpService.disableRegistration() {
            sipEndpoint?.getSipAccount()?.run {
                if (isRegistrationActive()) {
                    netMonitor.unregister()
                    setRegistration(false)
                }
            }
        }

        private fun VoIpService.register(login: String, password: String, registrar: String) {
            sipEndpoint?.updateAccount(login, password, registrar)
        }

        private fun VoIpService.answerCall() {
            sipEndpoint?.getSipAccount()?.ringCall()
        }

        private fun VoIpService.hangUpCall() {
            sipEndpoint?.getSipAccount()?.answerCall()
        }

        private fun VoIpService.rejectCall() {
            // SIP 486 Busy Here
            sipEndpoint?.getSipAccount()?.hangup(486)
        }

        private fun VoIpService.disconnectCall() {
            // hangup with no argument uses the account's default status code.
            sipEndpoint?.getSipAccount()?.hangup()
        }

        private fun VoIpService.sendDtmf(digit: String) {
            sipEndpoint?.getSipAccount()?.sendDtmf(digit)
        }
    }
}

/*
 * Runs one pjsua2 SIP account that handles at most one call at a time and reports registration and
 * call progress to a VoIpService. The pjsua2 callbacks onRegState and onIncomingCall do not change
 * state themselves; they post messages to a Handler on the service's broadcast looper, and
 * handleMessage applies the state changes and broadcasts. ringCall, answerCall and hangup post
 * their SIP operations to the same handler. They do nothing until MESSAGE_INCOMING_CALL has stored
 * the call, because the call field is only set and cleared inside handleMessage. The state is held
 * in an AtomicInteger that every transition updates.
 */
package com.priravik.voiplib

import android.os.Handler
import android.os.Message
import timber.log.Timber
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.OnIncomingCallParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.pjsip_inv_state
import org.pjsip.pjsua2.pjsip_role_e
import sip.call.SipCall
import voip.CallStateUtils
import voip.TonePlayer
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal class VoIpAccount(srv: VoIpService) : Account(), Handler.Callback {

    interface IncomingCallMessage {
        fun setMessage(message: String)
        fun get(): String
    }

    interface CallState {
        fun setState(newState: Int)
        fun get(): Int

        // State codes passed to setState
        companion object {
            const val NO_REGISTRATION = 0
            const val NO_CALL = 1
            const val REGISTERING = 2
            const val WAIT_FOR_CALL = 3
            const val BUSY = 4
            const val INCOMING_CALL = 5
            const val CALL_ESTABLISHED = 6
        }
    }

    private val callState = object : CallState {

        override fun setState(newState: Int) {

            // getAndSet returns the previous state atomically, so the log and the hangup check
            // below both use the state that was actually replaced.
            val oldState = state.getAndSet(newState)

            Timber.Forest.tag("VoIP").i(
                "STATE: " + CallStateUtils.stateName(oldState) + " -> " + CallStateUtils.stateName(
                    newState
                )
            )

            // Going to NO_CALL from BUSY, INCOMING_CALL or CALL_ESTABLISHED (values above 3) ends
            // the current call; for example, 5 -> 1 calls hangup() with status 603.
            if (newState == CallState.NO_CALL && oldState > CallState.WAIT_FOR_CALL) {
                hangup()
            }
        }

        override fun get() = state.get()
    }

    private val incomingMessage = object : IncomingCallMessage {
        override fun setMessage(message: String) {
            lastIncomingMessage.getAndSet(message)
            Timber.Forest.tag("VoIP").i("INCOMING_CALL_MESSAGE: $message")
        }

        override fun get() = lastIncomingMessage.get()
    }

    /**
     * Declared after the objects that use it, which works because those objects only read it when
     * their methods are called, after construction.
     */
    private val lastIncomingMessage = AtomicReference("")

    private var callerPrefix = ""
    private val state = AtomicInteger(CallState.NO_REGISTRATION)
    private var dtmfSender: TonePlayer? = null
    private val serviceRef = WeakReference(srv)
    /**
     * The !! makes construction throw if the service or its broadcastHandler is already null, so
     * the service must be alive and set up first.
     */
    private val handler = Handler(serviceRef.get()?.broadcastHandler?.looper!!, this)
    private var call : SipCall? = null

    companion object {
        // Handler message codes
        private const val MESSAGE_REGISTRATION_STATE = 0
        private const val MESSAGE_INCOMING_CALL = 1
        private const val MESSAGE_CALL_ESTABLISHED = 3
        private const val MESSAGE_CALL_FREE = 4
        private const val MESSAGE_CALL_ERROR = 5

        private fun sendRinging(call: SipCall) {
            // 180 is the SIP Ringing provisional response, sent without accepting the call.
            val rpcParams = CallOpParam().also { param -> param.statusCode = 180 }
            call.answer(rpcParams)
        }

        private fun acceptCall(call: SipCall) {
            val rpcParams = CallOpParam().also { param -> param.statusCode = 200 }
            call.answer(rpcParams)
        }

        private fun hangupWithStatus(call: SipCall, statusCode: Int) {
            // hangup passes 603 (Decline) unless the caller gives another status.
            val rpcParams = CallOpParam().also { param -> param.statusCode = statusCode }
            call.hangup(rpcParams)
        }
    }

    fun ringCall() {
        val call = call ?: return
        try {
            // The ringing response runs later on the handler's looper, after the state and
            // broadcast below have been made.
            handler.post { sendRinging(call) }
            dtmfSender = TonePlayer()
            callState.setState(CallState.INCOMING_CALL)
            serviceRef.get()?.broadcastPeer("TAXI")
        } catch (e: Exception) {
            serviceRef.get()?.broadcastError(e)
            // Sending CALL_FREE resets the state to WAIT_FOR_CALL and deletes the call after a
            // failure.
            handler.sendEmptyMessage(MESSAGE_CALL_FREE)
        }
    }

    override fun setRegistration(renew: Boolean) {
        try {
            // Only NO_REGISTRATION or NO_CALL (0 or 1) becomes REGISTERING, so renewing during a
            // call keeps the call state.
            if (renew && callState.get() < CallState.REGISTERING) {
                callState.setState(CallState.REGISTERING)
            }
            super.setRegistration(renew)
        } catch (e: Exception) {
            serviceRef.get()?.broadcastError(e)
        }
    }

    fun getIncomingMessage(): IncomingCallMessage = incomingMessage

    fun getCallState(): CallState = callState

    override fun onRegState(prm: OnRegStateParam?) {
        try {
            if (prm != null && prm.code == 200) {
                val reg = info.regIsActive
                // arg1 = 1 marks a 200 response, and arg2 tells whether the registration is
                // active.
                Message.obtain(handler, MESSAGE_REGISTRATION_STATE, 1, if (reg) 1 else 0).sendToTarget()
            } else {
                Message.obtain(handler, MESSAGE_REGISTRATION_STATE, 0, 0).sendToTarget()
            }
        } catch (e: Throwable) {
            serviceRef.get()?.broadcastError(e)
            Message.obtain(handler, MESSAGE_REGISTRATION_STATE, 0, 0).sendToTarget()
        }
    }

    override fun onIncomingCall(prm: OnIncomingCallParam?) {
        // In any other state the incoming call gets no response from this method.
        if (callState.get() == CallState.WAIT_FOR_CALL) {
            try {
                // A null anywhere in this chain gives "", which then fails the prefix check.
                val srcAddress = runCatching { prm!!.rdata!!.srcAddress!! }.getOrDefault("")
                val prefix = callerPrefix
                // Only calls whose source address starts with the configured prefix are accepted
                if (prefix.isEmpty() || !srcAddress.startsWith(prefix)) return
                incomingMessage.setMessage(prm!!.rdata.wholeMsg)
                // The call is created on the pjsua2 thread but stored in the call field only on
                // the handler thread.
                val call = SipCall(this, prm.callId, handler)
                handler.obtainMessage(MESSAGE_INCOMING_CALL, call).sendToTarget()
            } catch (e: Exception) {
                handler.obtainMessage(MESSAGE_CALL_ERROR, e).sendToTarget()
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        try {
            when (msg.what) {
                MESSAGE_REGISTRATION_STATE -> {
                    // 1/1 moves to WAIT_FOR_CALL unless already there or higher, 1/0 means
                    // NO_REGISTRATION, and 0 means NO_CALL, which also hangs up any call in
                    // progress.
                    if (msg.arg1 == 1)
                        if (msg.arg2 == 1) {
                            if (callState.get() < CallState.WAIT_FOR_CALL)
                                callState.setState(CallState.WAIT_FOR_CALL)
                        }
                        else callState.setState(CallState.NO_REGISTRATION)
                    else callState.setState(CallState.NO_CALL)
                }
                MESSAGE_INCOMING_CALL -> {
                    call = msg.obj as SipCall
                    callState.setState(CallState.INCOMING_CALL)
                    val uri = call!!.info?.remoteUri ?: ""
                    serviceRef.get()?.broadcastUri(uri)
                }
                MESSAGE_CALL_ESTABLISHED -> {
                    callState.setState(CallState.CALL_ESTABLISHED)
                    serviceRef.get()?.broadcastCallHeld()
                }
                MESSAGE_CALL_FREE -> {
                    // Neither BUSY nor WAIT_FOR_CALL is NO_CALL, so these transitions never
                    // trigger the hangup in setState.
                    callState.setState(CallState.BUSY)
                    dtmfSender?.stop()
                    dtmfSender = null
                    serviceRef.get()?.broadcastCallEnded()
                    callState.setState(CallState.WAIT_FOR_CALL)
                    // Deletes the call object before the reference is dropped.
                    call?.delete()
                    call = null
                }
                MESSAGE_CALL_ERROR -> {
                    callState.setState(CallState.NO_CALL)
                    // A missing or non-Throwable obj is reported as a generic exception.
                    val err = (msg.obj as? Throwable) ?: Exception("Unknown VoIP error")
                    serviceRef.get()?.broadcastError(err)
                }
            }
        } catch (e: Throwable) {
            serviceRef.get()?.broadcastError(e)
        }
        // Returning true marks every message as handled, including unknown codes.
        return true
    }

    fun answerCall() {
        val call = call ?: return
        try {
            callState.setState(CallState.BUSY)
            serviceRef.get()?.broadcastConnected()
            val ci = call.info
            // Only an incoming call that has not been answered yet (UAS role, early state) gets
            // the 200; otherwise only the state and the broadcast change.
            if (ci.role == pjsip_role_e.PJSIP_ROLE_UAS &&
                ci.state == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                handler.post { acceptCall(call) }
            }
        } catch (e: Exception) {
            serviceRef.get()?.broadcastError(e)
            handler.sendEmptyMessage(MESSAGE_CALL_FREE)
        }
    }

    fun hangup(statusCode: Int = 603) {
        val call = call ?: return
        try {
            // Clears every queued message and runnable on the shared handler, including pending
            // ringing, accept or registration updates, so the hangup is not run after stale work.
            handler.removeCallbacksAndMessages(null)
            callState.setState(CallState.BUSY)
            handler.post { hangupWithStatus(call, statusCode) }
        } catch (e: Exception) {
            serviceRef.get()?.broadcastError(e)
            handler.sendEmptyMessage(MESSAGE_CALL_FREE)
        }
    }

    /**
     * Returns false if reading the account info throws.
     */
    fun isRegistrationActive(): Boolean = runCatching { info.regIsActive }.getOrDefault(false)

    fun isRegistrationConfigured(): Boolean = runCatching { info.regIsConfigured }.getOrDefault(false)

    fun setCallerPrefix(prefix: String) {
        callerPrefix = prefix
    }

    fun sendDtmf(digits: String) {
        val call = call
        if (call != null) {
            // DTMF failures on the SIP call are ignored
            runCatching { call.dialDtmf(digits) }
        }
        // Tones play locally whenever ringCall has created a player, even if no call is stored,
        // and stop once CALL_FREE clears the player.
        dtmfSender?.playDigits(digits)
    }
}

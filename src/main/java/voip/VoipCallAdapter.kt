package voip

import com.priravik.voiplib.CallCallback
import com.priravik.voiplib.CallListener

/**
 * Gives every CallListener callback an empty body, so subclasses override only the events they
 * need.
 */
abstract class VoipCallAdapter : CallCallback.Stub(), CallListener {

    override fun onCallDisconnected() {
    }

    override fun onIncomingCall(text: String?) {
    }

    override fun onCallConnected() {
    }

    override fun onUnregistered() {
    }

    override fun onRegistered() {
    }

    override fun onStatusChanged(text: String?) {
    }

    override fun onError(message: String?) {
    }

    // The VoIP service's events (CallCallback), handed on to the client events: an incoming
    // INVITE, the peer ringing, the answer sent, the media up, the end and the audio route.
    override fun onUri(uri: String?) {
        onIncomingCall(uri)
        onCallAction(uri.orEmpty())
    }

    override fun onPeer(peer: String?) {
        onNotificationRequested(peer.orEmpty())
    }

    override fun onConnected() {
        onCallConnected()
        onCallAnswered()
    }

    override fun onCallHeld() {
        onCallActive()
        onCallStarted()
    }

    override fun onCallEnded() {
        onCallDisconnected()
    }

    override fun onAudioConfig() {
        onAudioRouteChanged()
    }

    open fun onCallAction(uniqueID: String) {
    }

    open fun onNotificationRequested(uniqueID: String) {
    }

    open fun onCallAnswered() {
    }

    open fun onCallActive() {
    }

    open fun onCallStarted() {
    }

    open fun onAudioRouteChanged() {
    }
}

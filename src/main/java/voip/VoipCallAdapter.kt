package voip

import com.priravik.voiplib.CallListener

/**
 * Gives every CallListener callback an empty body, so subclasses override only the events they
 * need.
 */
abstract class VoipCallAdapter : CallListener.Stub() {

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
}

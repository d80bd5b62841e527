package voip

import com.priravik.voiplib.CallControl

// Falls back to the ERROR state (1) when the state can't be read.
fun getCallState(callControl: CallControl?): Int {
    // A null callControl also gives 1.
    return runCatching { callControl?.state ?: 1 }
        .getOrDefault(1)
}

/**
 * Names the codes returned by getCallState; an unknown code gives "?".
 */
fun stateName(state: Int): String = when (state) {
    0 -> "DISCONNECTED"
    1 -> "ERROR"
    2 -> "REGISTERING"
    3 -> "READY"
    4 -> "ESTABLISHING"
    5 -> "INCOMING_CALL"
    6 -> "IN_CALL"
    else -> "?"
}

/**
 * The two functions above under the name the call screens and services call them by.
 */
object CallStateUtils {
    fun getCallState(callControl: CallControl?): Int = voip.getCallState(callControl)

    fun stateName(state: Int): String = voip.stateName(state)
}

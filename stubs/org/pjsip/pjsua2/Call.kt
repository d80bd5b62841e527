// Stand-in for the pjsua2 Call: answering and hanging up move the call through its invite states and fire the callbacks; the audio stream is only flagged active, and the DTMF digits sent are kept.
package org.pjsip.pjsua2

open class Call(acc: Account, callId: Int) {
    private val endpoint = acc.endpoint
    private val id = callId
    private val remoteUri: String
    private var state: pjsip_inv_state
    private var mediaActive = false
    private val audio = AudioMedia()
    /** Stand-in only: the DTMF digits sent to the far end so far. */
    var sentDtmf = ""
        private set

    init {
        val incoming = endpoint?.incomingCalls?.get(callId)
        remoteUri = incoming ?: ""
        state = if (incoming != null) pjsip_inv_state.PJSIP_INV_STATE_INCOMING else pjsip_inv_state.PJSIP_INV_STATE_NULL
        if (incoming != null) endpoint?.calls?.put(callId, this)
    }

    val info: CallInfo
        get() {
            val media = CallMediaInfoVector()
            if (mediaActive) {
                media.add(CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE))
            }
            return CallInfo(pjsip_role_e.PJSIP_ROLE_UAS, state, remoteUri, media)
        }

    fun answer(prm: CallOpParam) {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING && state != pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
            throw Exception("Call $id cannot be answered in state $state")
        }
        when (prm.statusCode) {
            100 -> {}
            in 101..199 -> changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY)
            in 200..299 -> {
                changeState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                mediaActive = true
                onCallMediaState(OnCallMediaStateParam())
            }
            else -> disconnect()
        }
    }

    fun hangup(prm: CallOpParam) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw Exception("Call $id is not active")
        }
        disconnect()
    }

    fun dialDtmf(digits: String) {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) throw Exception("Call $id is not confirmed")
        sentDtmf += digits
    }

    fun getAudioMedia(medIdx: Int): AudioMedia {
        if (!mediaActive || medIdx != 0) throw Exception("Call $id has no audio media $medIdx")
        return audio
    }

    fun dump(withMedia: Boolean, indent: String): String =
        "${indent}Call $id to $remoteUri: $state" + if (withMedia) ", audio ${if (mediaActive) "active" else "none"}" else ""

    fun delete() {
        endpoint?.calls?.remove(id)
        endpoint?.incomingCalls?.remove(id)
    }

    open fun onCallState(prm: OnCallStateParam?) {}

    open fun onCallMediaState(prm: OnCallMediaStateParam?) {}

    internal fun disconnect() {
        mediaActive = false
        changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
    }

    private fun changeState(newState: pjsip_inv_state) {
        state = newState
        onCallState(OnCallStateParam())
    }
}

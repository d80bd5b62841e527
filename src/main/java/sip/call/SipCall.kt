/*
 * Subclasses pjsua2 Call to forward call events to an Android Handler as message codes. EARLY
 * sends 2, and DISCONNECTED logs a call dump and sends 4. Media updates connect every active audio
 * stream to the capture and playback devices, then send 3; if this step fails, a message with code
 * 5 carries the exception.
 */
package sip.call

import android.os.Handler
import android.os.Message
import logging.Logger
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.Call
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.OnCallMediaStateParam
import org.pjsip.pjsua2.OnCallStateParam
import org.pjsip.pjsua2.pjmedia_type
import org.pjsip.pjsua2.pjsip_inv_state
import org.pjsip.pjsua2.pjsua_call_media_status

class SipCall(
    acc: Account,
    callId: Int,
    private val handler: Handler
) : Call(acc, callId) {

    override fun onCallState(param: OnCallStateParam?) {
        // If reading `info` throws, the state is treated as NULL and no message is sent.
        when (runCatching { info.state }.getOrDefault(pjsip_inv_state.PJSIP_INV_STATE_NULL)) {
            pjsip_inv_state.PJSIP_INV_STATE_EARLY -> {
                handler.sendEmptyMessage(2)
            }
            pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED -> {
                // The dump and the send share one runCatching, so a throw while dumping skips
                // message 4.
                runCatching {
                    Logger.tag("VoIP")
                        .i(dump(true, "") ?: "(dump NULL)")
                    handler.sendEmptyMessage(4)
                }
            }
            else -> {
            }
        }
    }

    override fun onCallMediaState(prm: OnCallMediaStateParam?) {
        runCatching {
            val mediaInfos = info.media
            for (i in 0 until mediaInfos.size) {
                val mediaInfo = mediaInfos[i]
                // Each active audio stream is wired both ways: microphone into the call, and call
                // audio out to the speaker.
                if (mediaInfo.type == pjmedia_type.PJMEDIA_TYPE_AUDIO
                    && mediaInfo.status == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE
                ) {
                    val media = getAudioMedia(i)
                    val audDevMgr = Endpoint.instance().audDevManager()
                    audDevMgr.captureDevMedia.startTransmit(media)
                    media.startTransmit(audDevMgr.playbackDevMedia)
                }
            }
            // Sent once after the loop, even when no audio stream was active.
            handler.sendEmptyMessage(3)
        }
            .onFailure {
                // The throwable rides as the message's `obj`, so the handler can read the cause.
                Message.obtain(handler, 5, it).sendToTarget()
            }
    }
}

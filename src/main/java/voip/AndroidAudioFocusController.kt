/*
 * Takes and releases audio focus through AudioManager for VoIP calls. Each request method builds a
 * gain request tagged with the voice-call or ring stream and stores it in focusRequest, replacing
 * any earlier one, so abandonAudioFocus releases only the latest request. All methods do nothing
 * for a null context and log any exception as a VoIP warning instead of throwing.
 */
package voip

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

class AndroidAudioFocusController : AudioFocusController {
    // Kept so that the focus can be abandoned later.
    private var focusRequest: AudioFocusRequest? = null

    override fun abandonAudioFocus(context: Context?) {
        context ?: return
        runCatching {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val request = focusRequest
            if (request != null) {
                manager.abandonAudioFocusRequest(request)
            }
            // Cleared so a second abandon call does not release the same request again.
            focusRequest = null
            // Speaker, microphone mute, Bluetooth SCO and the audio mode are reset even when no
            // request was stored.
            manager.isSpeakerphoneOn = false
            manager.isMicrophoneMute = false
            manager.isBluetoothScoOn = false
            manager.mode = AudioManager.MODE_NORMAL
        }.onFailure { timber.log.Timber.tag("VoIP").w(it) }
    }

    override fun requestVoiceCallFocus(context: Context?) {
        context ?: return
        runCatching {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                        .build()
                )
                .build()
            // Stored before the request is made, so it is kept even if requestAudioFocus throws.
            focusRequest = request
            manager.requestAudioFocus(request)
        }.onFailure { timber.log.Timber.tag("VoIP").w(it) }
    }

    override fun requestRingFocus(context: Context?) {
        context ?: return
        runCatching {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .build()
                )
                .build()
            focusRequest = request
            manager.requestAudioFocus(request)
        }.onFailure { timber.log.Timber.tag("VoIP").w(it) }
    }
}

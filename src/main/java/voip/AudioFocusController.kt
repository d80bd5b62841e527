/*
 * Takes audio focus for calls or ringing, and releases it.
 */
package voip

import android.content.Context

interface AudioFocusController {
    fun abandonAudioFocus(context: Context?)
    fun requestVoiceCallFocus(context: Context?)
    fun requestRingFocus(context: Context?)
}

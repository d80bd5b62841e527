/*
 * Receives media button presses through a MediaSessionCompat and passes their KeyEvent to a
 * listener. register stores the listener, releases a previous session if it is still active and
 * starts a new active one with this object as callback; unregister drops the listener and releases
 * the session if active.
 */
package voip

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent

class MediaButtonHandler : MediaSessionCompat.Callback() {

    private var mediaSession: MediaSessionCompat? = null
    private var listener: KeyEventListener? = null

    fun register(context: Context, listener: KeyEventListener?) {
        this.listener = listener

        mediaSession?.takeIf { it.isActive }?.apply {
            setCallback(null)
            release()
        }
        mediaSession = MediaSessionCompat(context, "com.example.voiplib.session").apply {
            setCallback(this@MediaButtonHandler)
            isActive = true
        }
    }

    fun unregister(context: Context?) {
        listener = null
        mediaSession?.takeIf { it.isActive }?.apply {
            setCallback(null)
            release()
        }
    }

    // Always reports the button event as handled.
    override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
        runCatching {
            // Intents without a KeyEvent extra are ignored, and any exception from reading it or
            // from the listener is swallowed.
            mediaButtonEvent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)?.let { keyEvent ->
                listener?.onKeyEvent(keyEvent)
            }
        }
        return true
    }

    fun interface KeyEventListener {
        fun onKeyEvent(event: KeyEvent)
    }
}

package voip

import android.app.Service

/**
 * Keeps the call service that currently routes the call audio, and the media-button handler and
 * audio-focus controller that the call services share.
 */
class CallServiceRegistry private constructor() {

    private var service: Service? = null

    fun register(service: Service) {
        this.service = service
    }

    /**
     * Only the registered service can unregister itself; another service leaves it in place.
     */
    fun unregister(service: Service) {
        if (this.service === service) {
            this.service = null
        }
    }

    companion object {
        private val instance = CallServiceRegistry()
        private val mediaButtonHandler = MediaButtonHandler()
        private val audioController: AudioFocusController = AndroidAudioFocusController()

        @JvmStatic
        fun getInstance(): CallServiceRegistry = instance

        @JvmStatic
        fun mediaButtonHandler(): MediaButtonHandler = mediaButtonHandler

        @JvmStatic
        fun audioController(): AudioFocusController = audioController
    }
}

/*
 * Plays one short notification sound at a time through a single lazily created MediaPlayer, doing
 * all player work on IO coroutines in this object's own scope. play cancels pending work and
 * starts a stop job. It then waits for that job before it takes audio focus, loads the sound's
 * resource URI, prepares and starts. Stopping, natural completion, player errors and uncaught
 * coroutine failures all end the same way: the player is released, the field cleared and audio
 * focus abandoned.
 */
package sound

import dagger.Lazy
import javax.inject.Inject
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import androidx.work.WorkManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.logging.logErrorWithThrowable
import app.vendor.VendorInfo

class SoundManager @Inject constructor(
    private val context: Context,
    private val buildConfiguration: Lazy<VendorInfo>
) : CoroutineScope {
    /**
     * Volatile because it is read and replaced from IO coroutines and player callbacks as well as
     * from callers' threads.
     */
    @Volatile
    private var mediaPlayer: MediaPlayer? = null

    @Volatile
    private var stopJob: Job? = null

    /**
     * Set only after start and cleared on release; play checks it together with isPlaying to avoid
     * restarting a sound already heard.
     */
    @Volatile
    var currentType: SoundType? = null
        private set

    fun play(type: SoundType) {
        // The same sound is already audible, so it keeps going instead of starting over.
        if ( currentType == type && isPlaying()) {
            return
        }
        stop()

        launch {
            // Waits until the stop launched just above has released the old player, so
            // getOrCreatePlayer below builds a fresh instance.
            stopJob?.join()
            requestAudioFocus()
            // Each step fetches the player again; if construction failed it returns null and that
            // step is skipped.
            getOrCreatePlayer()?.setDataSource(context,type.resourceUri(context, buildConfiguration.get()))
            getOrCreatePlayer()?.prepare()
            getOrCreatePlayer()?.start()
            currentType = type
        }
    }

    fun stop() {
        // Cancels running jobs while keeping the scope usable
        coroutineContext.cancelChildren()

        // Kept so the next play can join it; it is launched after cancelChildren, so this call
        // does not cancel it.
        stopJob = launch {
            if (isPlaying()) {
                getOrCreatePlayer()?.stop()
            }
            resetAndRelease()

            abandonAudioFocus()
        }
    }

    fun isPlaying(): Boolean {
        // isPlaying can throw in a released or error state; a failure or a missing player both
        // read as false.
        return runCatching { mediaPlayer?.isPlaying }.getOrDefault(false) ?: false
    }

    private fun getAudioManager(): AudioManager? {
        return runCatching { context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager }.getOrNull()
    }

    private fun requestAudioFocus() {
        runCatching {
            getAudioManager()?.requestAudioFocus(
                AudioFocusRequest.Builder(AudioManager.STREAM_MUSIC)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build()
                    )
                    .build()
            )
        }
    }

    private fun abandonAudioFocus() {
        runCatching {
            getAudioManager()?.abandonAudioFocusRequest(AudioFocusRequest.Builder(AudioManager.STREAM_MUSIC).build())
        }
    }

    private fun getOrCreatePlayer(): MediaPlayer? {
        var player = mediaPlayer
        if (player == null) {
            // If construction throws, the result is null and mediaPlayer stays unset, so the next
            // call tries again.
            player = runCatching {
                MediaPlayer().apply {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    setOnErrorListener { _, _, _ ->
                        runCatching {
                            abandonAudioFocus()
                            resetAndRelease()
                        }
                        true
                    }
                    // A sound that ends on its own frees the player and focus, so the next play
                    // starts from a new instance.
                    setOnCompletionListener {
                        abandonAudioFocus()
                        resetAndRelease()
                    }
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build()
                    )
                }
            }.getOrNull()

            mediaPlayer = player
        }
        return player
    }

    private fun resetAndRelease() {
        runCatching {
            currentType = null
            getOrCreatePlayer()?.release()
            mediaPlayer = null
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope; the handler logs and
     * frees player and focus.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
            logErrorWithThrowable(
                source = this@SoundManager,
                thrown = exception
            )
            resetAndRelease()
            abandonAudioFocus()
        }

    init {
        runCatching {
            // Drops any leftover unique work under this name when the manager is built; a failure
            // is ignored.
            WorkManager.getInstance(context).cancelUniqueWork("SoundManagerRepeatWork")
        }
    }
}

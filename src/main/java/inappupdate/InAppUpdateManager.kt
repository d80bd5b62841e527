package inappupdate

import android.app.Activity
import android.content.Context
import app.update.callbacks.ActivityUpdateCallbacks
import app.update.callbacks.UpdateListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.InstallState
import e3.a_2
import kotlin.jvm.Volatile

// In-app update flow on top of the Play Core update manager
class InAppUpdateManager(
    private val context: Context
) : ActivityUpdateCallbacks, a_2 {

    @Volatile
    private var callback: UpdateListener? = null

    @Volatile
    private var updateRequested = false

    @Volatile
    private var infoRequested = false

    @Volatile
    private var appUpdateInfo: c3.a_2? = null

    /**
     * Any failure creating the manager leaves this null, and every later call goes through ?., so
     * the update flow then does nothing.
     */
    @Volatile
    private var appUpdateManager: c3.b_2? = runCatching {
        c3.c_2.a(context)
    }.getOrNull()

    private fun handleUpdateInfo(task: Task<c3.a_2>) {
        runCatching {
            // Cleared before reading the result, so a later request can run again even when
            // reading task.result throws and runCatching swallows it.
            infoRequested = false
            appUpdateInfo = task.result
            // update availability reported by the update info
            when (appUpdateInfo?.b()) {
                2 -> callback?.onUpdateStarted()
                3 -> callback?.onUpdateResumed()
                else -> callback?.onUpdateInstalled()
            }
        }
    }

    override fun onActivityVisibilityChanged(activity: Activity, visible: Boolean) {
        appUpdateInfo?.let { info ->
            runCatching {
                // Only one flow is started at a time; h0 clears this flag only for codes 4, 5, 6
                // and 11.
                if (!updateRequested) {
                    updateRequested = true
                    appUpdateManager?.a(this)
                    // The visibility flag is passed on as 1 or 0.
                    appUpdateManager?.e(info, activity, c3.d_2.c(if (visible) 1 else 0))
                }
            }
        }
    }

    override fun onActivityReady(activity: Activity) {
        // Listener registration and b() are skipped while a started flow has not ended.
        if (!updateRequested) runCatching {
            appUpdateManager?.d(this)
            appUpdateManager?.b()
        }
    }

    override fun onActivityUpdateRequested(activity: Activity, callback: UpdateListener) {
        runCatching {
            this.callback = callback
            // Repeat requests only replace the callback, and the pending result goes to the latest
            // one.
            if (!infoRequested) {
                infoRequested = true
                appUpdateManager?.c()?.addOnCompleteListener(this::handleUpdateInfo)
            }
        }.onFailure {
            it.printStackTrace()
            // Cleared on failure so the next request can retry.
            infoRequested = false
            this.callback?.onUpdateError(it)
        }
    }

    // Play Core install status codes
    override fun h0(state: InstallState) {
        when (state.c()) {
            4 -> run {
                updateRequested = false
                callback?.onUpdateDownloaded()
            }
            5, 6 -> run {
                updateRequested = false
                callback?.onUpdateCanceled()
            }
            11 -> run {
                updateRequested = false
                callback?.onUpdateReady()
            }
            else -> Unit
        }
    }
}

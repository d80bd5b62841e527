/*
 * Drives an in-app update through the Play Core update manager. onActivityUpdateRequested stores
 * the listener and fetches update info once, handleUpdateInfo caches it and reports availability,
 * and onActivityVisibilityChanged starts a flow from that cache. onStateUpdate clears
 * updateRequested on the status codes it handles, which lets onActivityReady unregister and call
 * completeUpdate. Volatile flags and the cached info are the shared state, and every manager call
 * goes through a nullable reference.
 */
package inappupdate

import android.app.Activity
import javax.inject.Inject
import android.content.Context
import app.update.callbacks.ActivityUpdateCallbacks
import app.update.callbacks.UpdateListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import kotlin.jvm.Volatile

// In-app update flow on top of the Play Core update manager
class InAppUpdateManager @Inject constructor(
    private val context: Context
) : ActivityUpdateCallbacks, InstallStateUpdatedListener {

    @Volatile
    private var callback: UpdateListener? = null

    @Volatile
    private var updateRequested = false

    @Volatile
    private var infoRequested = false

    @Volatile
    private var appUpdateInfo: com.google.android.play.core.appupdate.AppUpdateInfo? = null

    @Volatile
    private var appUpdateManager: com.google.android.play.core.appupdate.AppUpdateManager? = runCatching {
        // A creation failure is swallowed, which leaves the manager null and turns every later
        // call into a no-op.
        com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(context)
    }.getOrNull()

    private fun handleUpdateInfo(task: Task<com.google.android.play.core.appupdate.AppUpdateInfo>) {
        runCatching {
            // Cleared before the result is read, so a later request can fetch again. task.result
            // throws if the task failed, and runCatching then drops that error without calling the
            // listener.
            infoRequested = false
            appUpdateInfo = task.result
            // update availability reported by the update info
            when (appUpdateInfo?.updateAvailability()) {
                2 -> callback?.onUpdateStarted()
                3 -> callback?.onUpdateResumed()
                else -> callback?.onUpdateInstalled()
            }
        }
    }

    override fun onActivityVisibilityChanged(activity: Activity, visible: Boolean) {
        // Nothing starts until handleUpdateInfo has cached info.
        appUpdateInfo?.let { info ->
            runCatching {
                // Only one flow is started at a time; onStateUpdate clears this flag only for codes 4, 5, 6
                // and 11.
                if (!updateRequested) {
                    updateRequested = true
                    // Registered before the flow starts so that onStateUpdate receives its states.
                    // A visible activity passes option 1 and a hidden one passes 0.
                    appUpdateManager?.registerListener(this)
                    appUpdateManager?.startUpdateFlow(info, activity, com.google.android.play.core.appupdate.AppUpdateOptions.defaultOptions(if (visible) 1 else 0))
                }
            }
        }
    }

    override fun onActivityReady(activity: Activity) {
        // Listener removal and completeUpdate() are skipped while a started flow has not ended.
        if (!updateRequested) runCatching {
            appUpdateManager?.unregisterListener(this)
            appUpdateManager?.completeUpdate()
        }
    }

    override fun onActivityUpdateRequested(activity: Activity, callback: UpdateListener) {
        runCatching {
            // Replaced on every call, so a fetch already in flight reports to the latest listener.
            this.callback = callback
            if (!infoRequested) {
                infoRequested = true
                appUpdateManager?.appUpdateInfo?.addOnCompleteListener(this::handleUpdateInfo)
            }
        }.onFailure {
            it.printStackTrace()
            // Reset so that the next request can retry after a failure.
            infoRequested = false
            this.callback?.onUpdateError(it)
        }
    }

    // Play Core install status codes
    override fun onStateUpdate(state: InstallState) {
        // Any other status leaves updateRequested set, so no new flow starts and onActivityReady
        // keeps skipping completeUpdate.
        when (state.installStatus()) {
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

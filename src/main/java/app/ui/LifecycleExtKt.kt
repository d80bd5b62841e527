/*
 * Lifecycle and ActivityOptions helpers that run a task on a given lifecycle event and allow
 * background activity starts on newer Android versions.
 */
package app.ui

import android.app.ActivityOptions
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.logging.logErrorWithThrowable

fun LifecycleOwner.runOnLifecycleEvent(
    event: Lifecycle.Event,
    removeObserver: Boolean = false,
    task: () -> Unit,
) {
    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, e: Lifecycle.Event) {
            if (event == e) {
                runCatching(task).onFailure { logErrorWithThrowable(this, it) }

                // Without removal, the task runs again each time the event recurs, for example on
                // every ON_START.
                if (removeObserver) {
                    lifecycle.removeObserver(this)
                }
            }
        }
    }
    // A new observer is brought up to the current state, so a task for an event already passed,
    // such as ON_CREATE on a resumed owner, runs at once.
    lifecycle.addObserver(observer)
}

@Suppress("DEPRECATION")
fun ActivityOptions.allowBackgroundActivityStart(): ActivityOptions {
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ->
            setPendingIntentCreatorBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            )

        // Android 14 uses the older setter; below it the options are returned unchanged.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
            setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            )
    }
    return this
}

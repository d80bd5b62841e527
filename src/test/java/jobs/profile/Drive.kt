package jobs.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartRunner

/** A signed-in user past the permission questions, on the main screen that the launcher opens. */
internal fun signedInMainScreen(phone: String = PHONE): Activity {
    StartRunner.permissionsAsked()
    StartRunner.signIn(phone)
    val (_, next) = StartRunner.launch()
    return StartRunner.open(next!!)
}

/** The intent of the next activity that the app starts. */
internal fun nextStarted(): Intent {
    var next: Intent? = null
    StartRunner.runUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { next = it } != null }
    return next!!
}

/** Opens the next activity that the app has started. */
internal fun openNextStarted(): Activity = StartRunner.open(nextStarted())

/** The first view under [root] of type [type] that [matches]. */
internal fun <T : View> find(root: View, type: Class<T>, matches: (T) -> Boolean = { true }): T? {
    if (type.isInstance(root) && matches(type.cast(root)!!)) return type.cast(root)
    if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, matches)?.let { return it }
    return null
}

internal const val PHONE = "9995550101"

package jobs.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

/** [screen] saved before it stops, ended, and made again from its saved state as the system makes it after ending the app's process. */
internal fun madeAgain(screen: Activity): FragmentActivity {
    val controller = shadowOf(screen).javaClass.getDeclaredField("controller").apply { isAccessible = true }.get(shadowOf(screen)) as ActivityController<*>
    val saved = Bundle()
    controller.pause().saveInstanceState(saved).stop().destroy()
    return Robolectric.buildActivity(screen.javaClass, screen.intent).setup(saved).get() as FragmentActivity
}

/** The first view under [root] of type [type] that [matches]. */
internal fun <T : View> find(root: View, type: Class<T>, matches: (T) -> Boolean = { true }): T? {
    if (type.isInstance(root) && matches(type.cast(root)!!)) return type.cast(root)
    if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, matches)?.let { return it }
    return null
}

internal const val PHONE = "9995550101"

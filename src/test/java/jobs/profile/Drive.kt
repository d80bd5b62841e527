package jobs.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartRunner

/** Runs the paused main looper (short real sleeps let the network and IO threads work) until [done] or the timeout. */
internal fun runUntil(timeoutMillis: Long = 10_000, done: () -> Boolean = { false }): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return true
        Thread.sleep(30)
    }
    return done()
}

/** A signed-in user past the permission questions, on the main screen that the launcher opens. */
internal fun signedInMainScreen(): Activity {
    StartRunner.permissionsAsked()
    StartRunner.signIn(PHONE)
    val (_, next) = StartRunner.launch()
    return StartRunner.open(next!!)
}

/** The intent of the next activity that the app starts. */
internal fun nextStarted(): Intent? {
    var next: Intent? = null
    runUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { next = it } != null }
    return next
}

/** Opens the next activity that the app has started. */
internal fun openNextStarted(): Activity = StartRunner.open(nextStarted()!!)

/** The view of the layout id [name] under [root]. */
@Suppress("UNCHECKED_CAST")
internal fun <T : View> View.byName(name: String): T =
    findViewById<View>(resources.getIdentifier(name, "id", context.packageName)) as T

internal fun <T : View> Activity.byName(name: String): T = window.decorView.byName(name)

/** The first view under [root] of type [type] that [matches]. */
internal fun <T : View> find(root: View, type: Class<T>, matches: (T) -> Boolean = { true }): T? {
    if (type.isInstance(root) && matches(type.cast(root)!!)) return type.cast(root)
    if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, matches)?.let { return it }
    return null
}

internal const val PHONE = "9995550101"

/** Clicks [view] or, where it has no listener itself, the nearest parent that has one (a list row). */
internal fun click(view: View) {
    var target: View = view
    while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
    target.performClick()
}

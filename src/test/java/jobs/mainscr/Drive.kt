package jobs.mainscr

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartRunner

/** What the jobs' tests share: the signed-in start, the looper run while the network works, clicks. */
internal object Drive {

    val app get() = RuntimeEnvironment.getApplication()

    val preferences get() = app.getSharedPreferences(app.packageName + "_preferences", 0)

    /** Signed in at the stand-in, the permissions asked: the splash's next screen (the main screen). */
    fun signedInStart(): Intent {
        StartRunner.permissionsAsked()
        StartRunner.signIn()
        val next = StartRunner.launch().second!!
        started()
        return next
    }

    /** Runs the main looper while the IO threads and the stand-in answer. */
    fun idle(steps: Int = 20) = repeat(steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(30)
    }

    /** The activities started since the last call, newest first (Robolectric hands out the last one first). */
    fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    fun open(intent: Intent): Activity = StartRunner.open(intent).also { idle(30) }

    fun view(activity: Activity, name: String): View =
        activity.findViewById(activity.resources.getIdentifier(name, "id", activity.packageName))

    fun click(activity: Activity, name: String) {
        view(activity, name).performClick()
        idle()
    }

    /** A finger's tap on [view]'s centre, dispatched to its window: the view found there takes it. */
    fun tap(view: View) = touch(view, listOf(0f))

    /** A finger's drag 80 px to the left from [view]'s centre, or from the height [y] in the window, dispatched to its window. */
    fun drag(view: View, y: Float? = null) = touch(view, (0..10).map { -8f * it }, y)

    /**
     * A finger's slow pull down (down, 12 moves of 20 dp over 300 ms, up) from [view]'s centre, or from the height [y] in
     * the window, dispatched to its window. A refresh spinner asks for its refresh at the end of its move into place,
     * which only a window that draws real frames (ShadowView.setUseRealDrawTraversals, before the window is made) runs.
     */
    fun pull(view: View, y: Float? = null) {
        val window = IntArray(2).also(view::getLocationInWindow)
        val (x, from) = window[0] + view.width / 2f to (y ?: (window[1] + view.height / 2f))
        val step = 20 * view.resources.displayMetrics.density
        val start = SystemClock.uptimeMillis()
        for (i in 0..13) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 13 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(start, start + 25L * minOf(i, 12), action, x, from + step * minOf(i, 12), 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** Down at [at]'s centre (at [atY] if given), a move to each further x offset of [moves], up at the last, dispatched to its window. */
    private fun touch(at: View, moves: List<Float>, atY: Float? = null) {
        val window = IntArray(2).also(at::getLocationInWindow)
        val (x, y) = window[0] + at.width / 2f to (atY ?: (window[1] + at.height / 2f))
        val start = SystemClock.uptimeMillis()
        val actions = listOf(MotionEvent.ACTION_DOWN) + List(moves.size - 1) { MotionEvent.ACTION_MOVE } + MotionEvent.ACTION_UP
        actions.forEachIndexed { i, action ->
            val event = MotionEvent.obtain(start, start + 16L * i, action, x + moves[minOf(i, moves.lastIndex)], y, 0)
            at.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        idle(2)
    }

    /** The first view under [root] that shows [text]. */
    fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }
}

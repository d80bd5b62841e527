/*
 * Drops clicks that arrive within intervalMillis of the last accepted one, measured on the
 * monotonic elapsed-realtime clock, and forwards the rest to handleClick.
 */
package app.ui.widgets

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener(
    private val intervalMillis: Long
) : ClickAction {

    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val clickTime = SystemClock.elapsedRealtime()

        // For example, with an interval of 500, a click at 1000 is accepted, one at 1400 is
        // dropped and one at 1501 is accepted.
        if (lastClickTime == 0L || clickTime - lastClickTime > intervalMillis) {
            lastClickTime = clickTime
            handleClick(v ?: return)
        }
    }

}

package views

import android.view.View

/**
 * Fades the view in and makes it VISIBLE when enabled; otherwise fades it out and then gives it
 * hiddenVisibility. A call while a fade runs cancels that fade and starts from the current alpha.
 */
fun View.setEnabledAnimated(enabled: Boolean, hiddenVisibility: Int = View.GONE) {
    animate().cancel()
    if (enabled) {
        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
        }
        animate().alpha(1f).setDuration(200).start()
    } else {
        if (visibility != View.VISIBLE) {
            visibility = hiddenVisibility
            return
        }
        animate().alpha(0f).setDuration(200).withEndAction { visibility = hiddenVisibility }.start()
    }
}

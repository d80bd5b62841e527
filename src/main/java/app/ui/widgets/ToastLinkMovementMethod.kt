/*
 * Wraps link touch handling so that an exception from the platform's handler shows a toast and the
 * event still counts as consumed. A single shared instance is handed out by getOrCreate.
 */
package app.ui.widgets

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import android.widget.Toast

/**
 * Shows [errorText] as a toast instead of failing when a link cannot be handled.
 */
class ToastLinkMovementMethod private constructor(
    private val errorText: String
) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        return runCatching {
            super.onTouchEvent(widget, buffer, event)
        }.getOrElse {
            widget?.context?.let {
                Toast.makeText(it, errorText, Toast.LENGTH_SHORT).show()
            }
            true
        }
    }

    companion object {

        @Volatile
        private var instance: ToastLinkMovementMethod? = null

        fun getOrCreate(errorText: String): ToastLinkMovementMethod {
            // Once an instance exists it is returned as is, so an errorText passed on later calls
            // has no effect.
            return instance ?: synchronized(this) {
                ToastLinkMovementMethod(errorText)
            }.also {
                instance = it
            }
        }

    }

}

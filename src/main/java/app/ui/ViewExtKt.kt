/*
 * EditText and RecyclerView helpers that report the first focused edit that changes the text, and
 * the horizontal direction of each fling.
 */
package app.ui

import android.text.Editable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.priravik.tools.AbsTextWatcher

fun EditText.onTextEditedWhenFocused(
    done: () -> Unit,
) {
    val initialText = this.text?.toString()
    this.addTextChangedListener(object : AbsTextWatcher() {
        private var edited = false

        override fun afterTextChanged(s: Editable?) {
            // Fires once, only while the field is focused and only if the text differs from what
            // it held at registration; a change that leaves it equal to that text does not count.
            if (!edited && initialText != s?.toString() && isFocused) {
                done()
                edited = true
            }
        }
    })
}

fun RecyclerView.onFlingDirection(
    result: (Boolean) -> Unit,
) {
    val gestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float,
            ): Boolean {
                // Rightward, positive velocity gives true; zero, as in a purely vertical fling,
                // gives false.
                if (velocityX > 0) {
                    result(true)
                } else {
                    result(false)
                }

                return super.onFling(e1, e2, velocityX, velocityY)
            }
        }
    )

    setOnTouchListener { _: View?, event: MotionEvent ->
        gestureDetector.onTouchEvent(event)

        // Returning false leaves the RecyclerView's own scrolling and touch handling intact.
        false
    }
}

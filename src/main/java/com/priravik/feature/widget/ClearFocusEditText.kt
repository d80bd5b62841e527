/*
 * Hides the soft keyboard and clears focus when the back key is released while this field gets
 * pre-IME keys, so the cursor goes away along with the keyboard.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import app.logging.logErrorWithThrowable

class ClearFocusEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private fun hideKeyboardAndClearFocus(){
        runCatching {
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(windowToken, 0)
            clearFocus()
        }.onFailure {
            logErrorWithThrowable(this, it)
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            hideKeyboardAndClearFocus()
        }
        // The superclass result is still returned, so the back press is not consumed here.
        return super.onKeyPreIme(keyCode, event)
    }
}

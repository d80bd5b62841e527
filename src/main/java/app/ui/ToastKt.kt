/*
 * Shows a toast from a string resource or from text, launched in GlobalScope on the main
 * dispatcher so any thread may call it, with uncaught failures sent to the Context's error logger.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import app.logging.logErrorWithThrowable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun Context.showToastRes(message: Int, long: Boolean) {
    val ceh = CoroutineExceptionHandler { _, throwable ->
        this.logErrorWithThrowable(throwable)
    }

    // Returns at once, and the toast is built later on the main thread, which Toast needs.
    GlobalScope.launch(Dispatchers.Main + ceh) {

        Toast.makeText(this@showToastRes, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            .show()
    }
}

fun Context.showToastText(message: String?, long: Boolean) {
    val ceh = CoroutineExceptionHandler { _, throwable ->
        this.logErrorWithThrowable(throwable)
    }

    GlobalScope.launch(Dispatchers.Main + ceh) {

        // A null message is handed to makeText unchanged.
        Toast.makeText(this@showToastText, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            .show()
    }
}

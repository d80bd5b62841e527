package common

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the field's text to onChanged once it has not changed for delayMillis; each edit restarts
 * the wait. Without a handler the main thread's is used.
 */
class DebounceTextWatcher(
    private val delayMillis: Long,
    handler: Handler?,
    private val onChanged: (String) -> Unit,
) : TextWatcher {

    private val handler: Handler = handler ?: Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        pending?.let(handler::removeCallbacks)
        val text = s?.toString().orEmpty()
        pending = Runnable { onChanged(text) }.also { handler.postDelayed(it, delayMillis) }
    }
}

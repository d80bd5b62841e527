/*
 * Builds a full-width PopupWindow from an inflated layout, fills its title and content from HTML,
 * and shows it at the top of the dataset's view. One shared hide routine closes it after a click's
 * onClick, after a positive ttlSeconds timeout, or when showing fails. Its coroutines run in a
 * lifecycle scope, so with no lifecycle owner, clicks and timeouts do nothing.
 */
package popup

import android.content.Context
import javax.inject.Inject
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.R.id as PopupIds
import res.R.layout as PopupLayout
import res.R.style as PopupStyle

class ShowPopupUseCase @Inject constructor() {

    operator fun invoke(context: Context, dataset: PopupDataset) {
        with(dataset) {
            val contentView: View = View.inflate(context, PopupLayout.popup, null)
            var ttlJob: Job? = null
            // ttlJob is captured by reference, so a click or a failed show cancels a pending
            // timeout; dismiss errors are swallowed so onDismissed still runs.
            val hidePopupTask: suspend PopupWindow.() -> Unit = {
                ttlJob?.cancel()
                kotlin.runCatching { dismiss() }
                onDismissed()
            }
            val onDismissButton: View = contentView.findViewById(PopupIds.container)
            val titleTextView: TextView = contentView.findViewById(PopupIds.title)
            val messageTextView: TextView = contentView.findViewById(PopupIds.content)

            val popupWindow = PopupWindow(contentView, MATCH_PARENT, WRAP_CONTENT).apply {
                animationStyle = PopupStyle.popupAnimation
            }
            titleTextView.text = HtmlCompat.fromHtml(title.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            // A title that is blank after HTML parsing hides its view.
            titleTextView.visibility = if (titleTextView.text.isNotBlank()) View.VISIBLE else View.GONE
            messageTextView.text = HtmlCompat.fromHtml(content.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            onDismissButton.setOnClickListener { view ->
                onPopupClick(context, dataset, hidePopupTask, popupWindow, view)
            }

            if (dataset.ttlSeconds > 0) {
                // This is null when no lifecycle owner is found, and then the popup never times
                // out; a ttlSeconds of 5 waits 5000 ms.
                ttlJob = findLifecycleScope(context, dataset.view)?.launch {
                    delay(ttlSeconds * 1000L)
                    // The job is cleared first so the hide routine does not cancel the coroutine
                    // it is running in.
                    ttlJob = null
                    hidePopupTask(popupWindow)
                }
            }
            // Posting to the anchor view defers showing until that view's message queue runs it.
            view.post { showWindowAndNotify(popupWindow, context, dataset, hidePopupTask) }
        }
    }

    private fun findLifecycleScope(context: Context, view: View): CoroutineScope? {
        // The context's own lifecycle is preferred, with the view tree's owner as the fallback.
        return (context as? LifecycleOwner)?.lifecycleScope
            ?: view.findViewTreeLifecycleOwner()?.lifecycleScope
    }

    private fun onPopupClick(
        context: Context,
        dataset: PopupDataset,
        hidePopupTask: suspend PopupWindow.() -> Unit,
        window: PopupWindow,
        view: View
    ) {
        kotlin.runCatching {
            findLifecycleScope(context, dataset.view)?.launch {
                dataset.onClick()
                hidePopupTask(window)
            }
        }
    }

    private fun showWindowAndNotify(
        window: PopupWindow,
        context: Context,
        dataset: PopupDataset,
        hidePopupTask: suspend PopupWindow.() -> Unit
    ) = runCatching {
        // A thrown show error is caught and routed to the hide routine, so onDismissed is still
        // called.
        window.showAtLocation(dataset.view, Gravity.TOP, 0, 0)
    }.onFailure {
        kotlin.runCatching {
            findLifecycleScope(context, dataset.view)?.launch { hidePopupTask(window) }
        }
    }
}

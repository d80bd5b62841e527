/*
 * Coroutine context element that carries a ThreadContextMap snapshot, taken when the element is
 * constructed, onto whichever thread runs the coroutine. updateThreadContext returns the thread's
 * previous map and installs the snapshot. restoreThreadContext puts that previous map back, or
 * clears the map when it was null.
 */
package headers

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import threadcontext.ThreadContextMap

internal class HeaderContext(private val headers: Map<String, String>? = ThreadContextMap.getContextMap()) : AbstractCoroutineContextElement(KEY), ThreadContextElement<Map<String, String>?> {

    companion object KEY : CoroutineContext.Key<HeaderContext>

    private fun applyHeaders(map: Map<String, String>?) {
        if (map == null) ThreadContextMap.clear()
        else ThreadContextMap.setContextMap(map)
    }

    override fun updateThreadContext(context: CoroutineContext): Map<String, String>? = ThreadContextMap.getContextMap().apply {
        applyHeaders(headers)
    }

    override fun restoreThreadContext(context: CoroutineContext, map: Map<String, String>?) {
        applyHeaders(map)
    }
}

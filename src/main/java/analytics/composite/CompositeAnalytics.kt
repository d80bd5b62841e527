/*
 * Forwards each navigation event to every injected listener, and resolves a destination by asking
 * the listeners in set iteration order.
 */
package analytics.composite

import app.events2.Destination
import javax.inject.Inject
import app.events2.NavigationListener
import app.events2.NavigationRoute

class CompositeAnalytics @Inject constructor(
    private val analytics: Set<@JvmSuppressWildcards NavigationListener>
) : NavigationListener {
    override fun onEvent(event: NavigationRoute) {
        analytics.forEach { it.onEvent(event) }
    }

    override suspend fun resolve(destination: Destination): String {
        analytics.forEach {
            val resolved = it.resolve(destination)
            // The first non-empty answer ends the loop; if every listener answers empty, empty is
            // returned.
            if (resolved.isNotEmpty()) return resolved
        }
        return ""
    }
}

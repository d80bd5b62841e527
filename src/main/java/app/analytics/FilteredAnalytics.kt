package app.analytics

import app.events2.Destination
import app.events2.NavigationListener
import app.events2.NavigationRoute

/**
 * Analytics wrapper that applies event handlers before tracking
 */
class FilteredAnalytics(
    private val analytics: NavigationListener,
    private val handlers: List<EventHandler>
) : NavigationListener {

    override fun onEvent(event: NavigationRoute) {
        // Destination events skip every handler and are forwarded unchanged.
        if (event is Destination) {
            analytics.onEvent(event)
            return
        }
        // Each handler gets the previous handler's output, so the order of the list matters.
        var (name, params) = event.name to event.params

        // Apply all handlers in order
        handlers.forEach { handler ->
            val result = handler.transform(name, params)
            name = result.first
            params = result.second
        }

        // Only log if we have a valid event name
        if (name.isNotEmpty()) {
            // The rebuilt route keeps the original isEnabled flag.
            analytics.onEvent(NavigationRoute(name, params, event.isEnabled))
        }
    }

    override suspend fun resolve(destination: Destination): String = analytics.resolve(destination)
}

/*
 * Reports map-navigation field actions as analytics events. Changed, cleared and focused each send
 * "bMapNavigation", and these differ only in their "type" value. Each also carries the screen
 * name, the zoom truncated to an integer and the uid from the OrderTextSupplier, which is queried
 * for every event. Submitted sends a separate "MapUserAction" event, and only when a boolean
 * system parameter, read on each call, is true.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.parameters.BooleanParameterProvider
import app.usecase2.OrderTextSupplier

internal class MapNavigationAnalytics(
    private val analytics: NavigationListener,
    private val getOrderUidUseCase: OrderTextSupplier,
    private val getBooleanSystemParameterUseCase: BooleanParameterProvider,
) : FieldTracker {

    /**
     * The zoom goes through a string template after toInt, so 15.7 becomes "15" and a null zoom
     * becomes the text "null".
     */
    override fun onFieldChanged(screen: String, zoom: Float?) {
        analytics.onEvent(
            NavigationRoute(
                "bMapNavigation",
                mapOf(
                    "type" to "route",
                    "name" to screen,
                    "zoom" to "${zoom?.toInt()}",
                    "uid" to getOrderUidUseCase(),
                ),
            )
        )
    }

    override fun onFieldCleared(screen: String, zoom: Float?) {
        analytics.onEvent(
            NavigationRoute(
                "bMapNavigation",
                mapOf(
                    "type" to "clear_route",
                    "name" to screen,
                    "zoom" to "${zoom?.toInt()}",
                    "uid" to getOrderUidUseCase(),
                ),
            )
        )
    }

    override fun onFieldFocused(screen: String, zoom: Float?) {
        analytics.onEvent(
            NavigationRoute(
                "bMapNavigation",
                mapOf(
                    "type" to "current",
                    "name" to screen,
                    "zoom" to "${zoom?.toInt()}",
                    "uid" to getOrderUidUseCase(),
                ),
            )
        )
    }

    override fun onFieldSubmitted(screen: String, zoom: Float?, version: String?) {
        // Read again on every submission, so a change to the parameter takes effect without
        // rebuilding this object.
        val needAnalyticTrackMapTileVersion =
            getBooleanSystemParameterUseCase.getBoolean("needAnalyticTrackMapTileVersion", false)
        if (needAnalyticTrackMapTileVersion) {
            // Unlike the "bMapNavigation" events, a null zoom or version becomes an empty string
            // here, 15.7 still becomes "15", and no uid is attached.
            analytics.onEvent(
                NavigationRoute(
                    "MapUserAction",
                    mutableMapOf(
                        "name" to screen,
                        "zoom" to (zoom?.toInt()?.toString() ?: ""),
                        "version" to (version ?: "")
                    )
                )
            )
        }
    }
}

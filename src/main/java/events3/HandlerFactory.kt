package events3

import app.analytics.FilteredAnalytics
import app.analytics.ParamSanitizer
import app.analytics.CrashlyticsAnalytics as CrashlyticsEventLogger
import app.debug.FieldInspector
import app.events2.NavigationListener

object HandlerFactory {

    /**
     * Each call builds a new FilteredAnalytics instead of returning a shared instance.
     */
    fun createHandler(
        debugManager: FieldInspector,
        clearEmptyEventsAndParamsHandler: ParamSanitizer
    ): NavigationListener {
        return FilteredAnalytics(
            analytics = CrashlyticsEventLogger(debugManager),
            handlers = listOf(
                clearEmptyEventsAndParamsHandler
            )
        )
    }
}

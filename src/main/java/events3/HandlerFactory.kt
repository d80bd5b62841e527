/*
 * Dagger module for the singleton component that contributes one NavigationListener to a
 * multibound set. That listener is a FilteredAnalytics that wraps a Crashlytics-backed logger
 * built from the injected FieldInspector, with the ParamSanitizer as its only handler.
 */
package events3

import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.Module
import dagger.multibindings.IntoSet
import dagger.hilt.InstallIn
import app.analytics.FilteredAnalytics
import app.analytics.ParamSanitizer
import app.analytics.CrashlyticsAnalytics as CrashlyticsEventLogger
import app.debug.FieldInspector
import app.events2.NavigationListener

@Module
@InstallIn(SingletonComponent::class)
object HandlerFactory {

    /**
     * With IntoSet, every other NavigationListener provider joins the same injected set rather
     * than replacing this one.
     */
    @Provides
    @IntoSet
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

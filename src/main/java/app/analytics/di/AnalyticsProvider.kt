/*
 * Contributes one analytics listener to the app-wide set of NavigationListener instances. The
 * listener is an AnalyticsLogger built from the context and the debug, device, user and language
 * collaborators, wrapped in FilteredAnalytics together with the ParamSanitizer.
 */
package app.analytics.di

import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.Module
import dagger.multibindings.IntoSet
import dagger.hilt.InstallIn
import android.content.Context
import app.analytics.FilteredAnalytics
import app.analytics.ParamSanitizer
import app.analytics7.AnalyticsLogger
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.events2.NavigationListener
import app.language2.LanguageManager
import app.user.DebugUserProvider

@Module
@InstallIn(SingletonComponent::class)
object AnalyticsProvider {
    @Provides
    @IntoSet
    fun createHandler(
        context: Context,
        debugManager: FieldInspector,
        deviceManager: ServiceInfo,
        getUserUseCase: DebugUserProvider,
        languageHandler: LanguageManager,
        clearEmptyEventsAndParamsHandler: ParamSanitizer
    ): NavigationListener {
        return FilteredAnalytics(
            AnalyticsLogger(
                context, debugManager, deviceManager, getUserUseCase, languageHandler
            ), listOf(clearEmptyEventsAndParamsHandler)
        )
    }
}

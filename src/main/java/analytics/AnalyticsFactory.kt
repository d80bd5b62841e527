/*
 * Registers one NavigationListener into a Hilt multibound set in the singleton component. It
 * builds an AppsFlyerAnalytics from the injected context and the vendor, device, debug and session
 * objects, then wraps it in a FilteredAnalytics, so callers receive only the wrapper.
 */
package analytics

import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.Module
import dagger.multibindings.IntoSet
import dagger.hilt.InstallIn
import android.content.Context
import app.analytics.ExcludeParamsHandler
import app.analytics.FilteredAnalytics
import app.analytics.ParamSanitizer
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.events2.NavigationListener
import app.vendor.VendorInfo
import appsflyer.AppsFlyerAnalytics
import session2.AppSessionTracker

@Module
@InstallIn(SingletonComponent::class)
object AnalyticsFactory {

    /**
     * IntoSet adds this listener to a set that other modules can also contribute to, rather than
     * binding it as the only one.
     */
    @Provides
    @IntoSet
    fun createAnalytics(
        context: Context,
        deviceManager: ServiceInfo,
        debugManager: FieldInspector,
        buildConfiguration: VendorInfo,
        appLaunchManager: AppSessionTracker,
        clearEmptyEventsAndParamsHandler: ParamSanitizer,
        jsonHandler: ExcludeParamsHandler
    ): NavigationListener {
        val myAnalytics = AppsFlyerAnalytics(
            context,
            buildConfiguration,
            deviceManager,
            debugManager,
            appLaunchManager
        )
        // The handlers are passed in list order: the sanitizer first, then the exclude-params
        // handler.
        return FilteredAnalytics(myAnalytics, listOf(clearEmptyEventsAndParamsHandler, jsonHandler))
    }
}

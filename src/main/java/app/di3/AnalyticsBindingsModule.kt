package app.di3

import analytics.composite.CompositeAnalytics
import app.analytics.ExcludeParamsHandler
import app.events2.NavigationListener
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The app's analytics: one listener that hands every event to each analytics in the set (the
 * app's own from app.di5's AnalyticsModule, AnalyticsFactory, AnalyticsProvider and HandlerFactory).
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AnalyticsBindingsModule {

    @Binds
    abstract fun bindAnalytics(impl: CompositeAnalytics): NavigationListener

    companion object {

        // No parameter is excluded unless a caller names some.
        @Provides
        fun provideExcludeParamsHandler(): ExcludeParamsHandler = ExcludeParamsHandler()
    }
}

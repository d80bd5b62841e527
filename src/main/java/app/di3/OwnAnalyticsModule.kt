package app.di3

import analytics.impl.PriravikAnalytics
import analytics.impl.PriravikAnalyticsImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The app's own analytics, which batches events and sends them to the analytics host. */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class OwnAnalyticsModule {

    @Binds
    @Singleton
    abstract fun bindPriravikAnalytics(impl: PriravikAnalyticsImpl): PriravikAnalytics
}

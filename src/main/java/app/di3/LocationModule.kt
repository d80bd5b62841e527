package app.di3

import android.content.Context
import app.location2.LocationCenterOptions
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import location.provider.LocationManagerProvider

/** The platform location provider (the default where fused location isn't used) and its centre's options. */
@Module
@InstallIn(SingletonComponent::class)
object LocationModule {

    @Provides
    fun provideLocationManagerProvider(context: Context): LocationManagerProvider = LocationManagerProvider(context)

    @Provides
    fun provideLocationCenterOptions(): LocationCenterOptions = LocationCenterOptions()
}

package app.di3

import android.content.Context
import app.location2.FirstLocationReceiver
import app.location2.LocationCenter
import app.location2.LocationCenterOptions
import app.location2.LocationProvider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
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

    /** The first location for the splash and the order screen; the code names no wait, so 10 s. */
    @Provides
    @Singleton
    fun provideFirstLocationReceiver(locationCenter: LocationCenter, scope: CoroutineScope): LocationProvider =
        FirstLocationReceiver(locationCenter, FIRST_LOCATION_TIMEOUT_MS, scope)

    private const val FIRST_LOCATION_TIMEOUT_MS = 10_000L
}

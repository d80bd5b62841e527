/*
 * Supplies the LocationTracker for the singleton component. It uses FusedLocationProvider when
 * Google services are available and the boolean parameter doesn't disable it. Otherwise it uses
 * the injected defaultProvider.
 */
package app.location

import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.Module
import dagger.hilt.InstallIn
import android.content.Context
import app.availability.GoogleServicesAvailability
import app.location.google.FusedLocationProvider
import app.parameters.BooleanParameterProvider
import location.LocationTracker
import location.provider.LocationManagerProvider

@Module
@InstallIn(SingletonComponent::class)
object LocationProviderFactory {

    @Provides
    fun createProvider(
        context: Context,
        getBooleanSystemParameterUseCase: BooleanParameterProvider,
        defaultProvider: LocationManagerProvider
    ): LocationTracker = when {
        GoogleServicesAvailability.isAvailable(context) -> when {
            // A missing parameter reads as false, so fused location stays on unless the parameter
            // turns it off.
            getBooleanSystemParameterUseCase.getBoolean(DISABLE_FUSED_LOCATION_SYSTEM_PARAMETER, false) -> defaultProvider
            else -> FusedLocationProvider(context)
        }
        else -> defaultProvider
    }

    private const val DISABLE_FUSED_LOCATION_SYSTEM_PARAMETER = "disableFusedLocationProvider"
}

package app.location

import android.content.Context
import app.availability.GoogleServicesAvailability
import app.location.google.FusedLocationProvider
import app.parameters.BooleanParameterProvider
import location.LocationTracker

object LocationProviderFactory {

    fun createProvider(
        context: Context,
        getBooleanSystemParameterUseCase: BooleanParameterProvider,
        defaultProvider: LocationTracker
    ): LocationTracker = when {
        // Fused is used only when Google services are available and the parameter is off; an unset
        // parameter reads as false, so fused is the default.
        GoogleServicesAvailability.isAvailable(context) -> when {
            getBooleanSystemParameterUseCase.getBoolean(DISABLE_FUSED_LOCATION_SYSTEM_PARAMETER, false) -> defaultProvider
            else -> FusedLocationProvider(context)
        }
        else -> defaultProvider
    }

    private const val DISABLE_FUSED_LOCATION_SYSTEM_PARAMETER = "disableFusedLocationProvider"
}

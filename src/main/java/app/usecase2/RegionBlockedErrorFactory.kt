/*
 * Builds the error for a blocked region. The error carries the region name and a text that
 * resolveMarkerText produces from two system parameters with the REGION_BLOCKED marker type. A
 * null, empty or whitespace-only region returns null, so callers can skip raising the error.
 */
package app.usecase2

import app.parameters.StringParameterProvider
import javax.inject.Inject
import app.phone.MarkerType
import app.phone.resolve as resolveMarkerText
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.exceptions.RegionNotAvailableException

class RegionBlockedErrorFactory @Inject constructor(
    private val getStringSystemParameterUseCase: StringParameterProvider,
    private val authInteractor: TripsInteractor
) {

    fun createRegionBlockedException(region: String?): RegionNotAvailableException? {
        if (region.isNullOrBlank()) return null
        // If no call center number is configured and the user info is also absent, an empty number
        // is passed.
        return RegionNotAvailableException(
            region,
            resolveMarkerText(
                getStringSystemParameterUseCase.getString("additionalDtmfCode"),
                // Falls back to the user's call center number when no dedicated one is configured
                getStringSystemParameterUseCase.getString("crimeaCallcenterNumber")
                    .takeIf { it.isNotBlank() } ?: authInteractor.getUserInfo()?.callCenterNumber.orEmpty(),
                MarkerType.REGION_BLOCKED
            )
        )
    }
}

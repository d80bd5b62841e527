package factories

import app.parameters.IntParameterProvider
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripViewModel
import javax.inject.Inject

/**
 * Builds the panel's view model for one trip id; the other arguments come from injection.
 */
class PrepareCancelTripViewModelFactory @Inject constructor(
    private val tripInteractor: TripInteractor,
    private val authInteractor: TripsInteractor,
    private val parameterProvider: IntParameterProvider,
) {
    fun create(tripId: Long): PrepareCancelTripViewModel =
        PrepareCancelTripViewModel(tripInteractor, tripId, authInteractor, parameterProvider)
}

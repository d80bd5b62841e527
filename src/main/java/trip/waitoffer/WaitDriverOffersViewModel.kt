/*
 * Shows the wait-driver offer for the ride whose id comes from an Intent. handleIntent stores that
 * id, starts a continuous collection of the offer flow into tripLiveData and registers a trips
 * listener. The listener re-checks the session on every trip change: it clears the offer when the
 * session is invalid and fetches one when none is held. Every write checks whether it runs on the
 * main thread, setting the value directly there and posting it otherwise. onCleared unregisters
 * the listener.
 */
package trip.waitoffer

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.trip.RideIntentParser
import com.priravik.priravik.domain.interactor.AuthRemoteSource
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsListener
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.WaitDriverOffer
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData

@HiltViewModel
class WaitDriverOffersViewModel @Inject constructor(
    private val tripsInteractor: TripInteractor,
    private val waitDriverOffersInteractor: AuthRemoteSource
) : BaseViewModel() {

    private var selectedTripId: Long? = null

    private val _tripLiveData = ObservableLiveData<WaitDriverOffer?>()
    val tripLiveData: LiveData<WaitDriverOffer?> = _tripLiveData

    /**
     * Each trip change runs in a new coroutine in this view model's scope, with a null list
     * treated as empty.
     */
    private val tripsObserver = object : TripsListener {
        override fun onTripsChanged(trips: List<TripBase>?) {
            launch { handleTripUpdated(trips ?: emptyList()) }
        }
    }

    /**
     * The selected trip is matched by comparing selectedTripId against each trip's endTimestamp,
     * and nothing happens when no trip matches.
     */
    private suspend fun handleTripUpdated(trips: List<TripBase>) {
        val selectedTrip = trips.firstOrNull {
            selectedTripId == it.endTimestamp
        } ?: return
        if (!waitDriverOffersInteractor.isSessionValid(selectedTripId)) {
            // Set directly on the main thread, post from any other thread
            if (Looper.getMainLooper().isCurrentThread) {
                _tripLiveData.value = null
            } else {
                _tripLiveData.postValue(null)
            }
            return
        }
        // An offer is already held, and the flow started in observeOffer keeps it up to date, so
        // no extra fetch is needed.
        if (_tripLiveData.value != null) {
            return
        }
        // Takes only the first emission, which suspends this coroutine until the flow emits once.
        val offer = waitDriverOffersInteractor.observeOrder(selectedTrip.endTimestamp, WaitDriverOffer.PanelType.Sheet).first()
        if (Looper.getMainLooper().isCurrentThread) {
            _tripLiveData.value = offer
        } else {
            _tripLiveData.postValue(offer)
        }
    }

    @Suppress("SameParameterValue")
    private fun observeOffer(
        tripId: Long,
        panelType: WaitDriverOffer.PanelType,
        liveData: MutableLiveData<WaitDriverOffer?>
    ) {
        waitDriverOffersInteractor.observeOrder(tripId, panelType)
            .onEach {
                // The session is checked on every emission, so an invalid session turns each new
                // offer into null.
                val offer = if (waitDriverOffersInteractor.isSessionValid(tripId)) it else null
                if (Looper.getMainLooper().isCurrentThread) {
                    liveData.value = offer
                } else {
                    liveData.postValue(offer)
                }
            }
            .launchIn(this)
    }

    fun handleIntent(intent: Intent?) {
        val longValue = RideIntentParser.getRideId(intent)
        // -1 means the Intent has no ride id, so nothing is observed or registered.
        val tripId = longValue.takeIf { it != -1L } ?: return
        selectedTripId = tripId
        observeOffer(tripId, WaitDriverOffer.PanelType.Sheet, _tripLiveData)
        // The listener is registered after selectedTripId is set, so handleTripUpdated can match
        // the trip from the first change it sees.
        tripsInteractor.addTripsUpdatesObserver(tripsObserver)
    }

    override fun onCleared() {
        tripsInteractor.removeTripsUpdatesObserver(tripsObserver)
        super.onCleared()
    }
}

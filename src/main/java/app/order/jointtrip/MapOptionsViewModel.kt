package app.order.jointtrip

import androidx.lifecycle.LiveData
import app.events.SingleLiveEvent
import com.priravik.priravik.feature.core.BaseViewModel

/**
 * Tells the map screen's observers once each time the map has finished loading.
 */
class MapOptionsViewModel : BaseViewModel() {

    private val mutableMapReadyEvents = SingleLiveEvent<Unit>()

    val mapReadyEvents: LiveData<Unit> = mutableMapReadyEvents

    fun onMapReady() {
        mutableMapReadyEvents.value = Unit
    }
}

package app.order.jointtrip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import app.events.SingleLiveEvent
import com.priravik.priravik.feature.core.BaseViewModel

/**
 * Tells the map screen's observers once each time the map has finished loading.
 */
@HiltViewModel
class MapOptionsViewModel @Inject constructor() : BaseViewModel() {

    private val mutableMapReadyEvents = SingleLiveEvent<Unit>()

    val mapReadyEvents: LiveData<Unit> = mutableMapReadyEvents

    fun onMapReady() {
        mutableMapReadyEvents.value = Unit
    }
}

package app.permission

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.location2.LocationCenter
import javax.inject.Inject
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData

/**
 * Asks its screen to request location access once, when the screen opens and location cannot be
 * used yet (LocationCenter.check() reports a reason).
 */
class LocationRequestViewModel @Inject constructor(
    private val locationCenter: LocationCenter,
) : ViewModel() {

    private val mutableRequestLocationEvent = ObservableLiveData<Unit>()
    val requestLocationEvent: LiveData<Unit> = mutableRequestLocationEvent

    init {
        viewModelScope.launch {
            if (locationCenter.check() != null) {
                mutableRequestLocationEvent.postValue(Unit)
            }
        }
    }
}

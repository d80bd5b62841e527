/*
 * ViewModel for the screen that prepares a trip cancellation, keyed by tripId. On creation it
 * reads the cached trip. While its title is "DRIVER_SET" it posts driverPhoto.previewUrl into
 * phone and phone2 into driverName; otherwise it posts BackAction to closeResult. It also derives
 * previewVisible and cancelAllowed from the "showCancelOrderPreview" parameter. Between init and
 * onCleared it is registered as a trips observer, and it posts BackAction once the tracked trip
 * leaves that state.
 */
package com.priravik.priravik.feature.trip.cancel.prepare

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsListener
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TripBase
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData
import app.dto6.OrderStatus as Trip
import app.parameters.IntParameterProvider

class PrepareCancelTripViewModel(
    private val tripsInteractor: TripInteractor,
    private val tripId: Long,
    authInteractor: TripsInteractor,
    getIntSystemParameterUseCase: IntParameterProvider
) : BaseViewModel(), TripsListener {

    private val _closeResult = ObservableLiveData<CancelAction>()
    val closeResult: LiveData<CancelAction>
        get() = _closeResult

    private val _driverName = ObservableLiveData<String>()
    val driverName: LiveData<String>
        get() = _driverName

    private val _phone = ObservableLiveData<String>()
    val phone: LiveData<String>
        get() = _phone

    private val _previewVisible = MutableLiveData<Boolean>()
    val previewVisible: LiveData<Boolean>
        get() = _previewVisible

    private val _cancelAllowed = MutableLiveData<Boolean>()
    val cancelAllowed: LiveData<Boolean>
        get() = _cancelAllowed

    init {
        launch {
            // A missing entry, or one that is not a Trip, yields null here, which takes the
            // BackAction branch below.
            val trip = tripsInteractor.getCachedTrip(tripId)?.let { runCatching { it as? Trip }.getOrNull() }
            if (trip != null && trip.title == "DRIVER_SET") {
                _phone.postValue(trip.driverPhoto?.previewUrl ?: "")
                _driverName.postValue(trip.phone2 ?: "")
            } else {
                _closeResult.postValue(CancelAction.BackAction)
            }
        }

        // With 3, previewVisible is true and cancelAllowed is true only if tripsState is non-null
        // and isTestGroup is true. Any other value, such as the default 0, makes both false.
        val parameter = getIntSystemParameterUseCase.getInt("showCancelOrderPreview", 0)
        _previewVisible.postValue(parameter == 3)
        _cancelAllowed.postValue((parameter == 3) && (authInteractor.tripsState?.isTestGroup ?: false))

        // Paired with the removal in onCleared, so the interactor stops calling this instance once
        // it is cleared.
        tripsInteractor.addTripsUpdatesObserver(this)
    }

    /**
     * Each read builds a new object whose value is always tripId, never null despite the Long?
     * type.
     */
    val tripIdSource: TripIdSource get() {
        return object : TripIdSource {
            override val value: Long?
                get() = tripId
        }
    }

    /**
     * resultCode is passed on only while the cached trip is still DRIVER_SET; otherwise BackAction
     * is posted whatever resultCode was.
     */
    fun closeScreen(resultCode: CancelAction) {
        launch {
            val trip = tripsInteractor.getCachedTrip(tripId)?.let { runCatching { it as? Trip }.getOrNull() }
            if (trip != null && trip.title == "DRIVER_SET") {
                _closeResult.postValue(resultCode)
            } else {
                _closeResult.postValue(CancelAction.BackAction)
            }
        }
    }

    // Closes the screen once the tracked trip is no longer in the DRIVER_SET state
    override fun onTripsChanged(trips: List<TripBase>?) {
        // A null list is ignored and posts nothing.
        if (trips != null) {
            // The tracked trip is matched by endTimestamp equal to tripId. With no match, or a
            // match that is not a Trip, nothing is posted.
            val trip = trips.find { it.endTimestamp == tripId } as? Trip
            if (trip != null && trip.title != "DRIVER_SET") {
                _closeResult.postValue(CancelAction.BackAction)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    interface TripIdSource {
        val value: Long?
    }
}

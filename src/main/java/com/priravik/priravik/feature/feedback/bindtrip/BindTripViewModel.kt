/*
 * Publishes the trip list, paired with the user's placeId, as LiveData for the bind-trip screen.
 * At construction the list comes from the key-value store under "Trips" or is fetched from the
 * interactor. After that the view model stays current as a TripsListener, registering in onCreate
 * and unregistering in onDestroy. Those callbacks only run once the view model is added as an
 * observer to a lifecycle.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsListener
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TripBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.storage.KeyValueStore
import app.user.DebugUserProvider

@HiltViewModel
class BindTripViewModel @Inject constructor(
    memoryCache: KeyValueStore,
    private val tripsInteractor: TripInteractor,
    getUserUseCase: DebugUserProvider
) : BaseViewModel(), DefaultLifecycleObserver, TripsListener {

    /**
     * Each emission carries the trips and the companyId together, so observers never have to
     * combine two streams.
     */
    private val mutableTrips = MutableLiveData<Pair<List<TripBase>?, Int?>>()
    val trips = mutableTrips as LiveData<Pair<List<TripBase>?, Int?>>

    /**
     * This is read once at construction and is null when the provider has no location, so a later
     * change to the user is not picked up.
     */
    private val companyId = getUserUseCase.applyDebugOverrides().location?.placeId

    init {
        // Cached trips are shown right away; otherwise they are loaded from the interactor
        val list = memoryCache.get("Trips") as? List<TripBase>
        // An empty cached list counts as a miss, so it triggers a fetch instead of showing an
        // empty screen.
        val safeList = if (list.isNullOrEmpty()) null else list
        if (safeList != null) {
            mutableTrips.value = safeList to companyId
        } else {
            // postValue is used because the coroutine may resume off the main thread after
            // getAllTrips suspends.
            launch(Dispatchers.Unconfined) {
                mutableTrips.postValue(tripsInteractor.getAllTrips() to companyId)
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        tripsInteractor.addTripsUpdatesObserver(this)
    }

    /**
     * Null updates are ignored, so the last emitted list stays visible.
     */
    override fun onTripsChanged(list: List<TripBase>?) {
        if (list != null) {
            mutableTrips.postValue(list to companyId)
        }
    }

    /**
     * This undoes the onCreate registration; without it the interactor would keep a reference to
     * this view model after its owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

}

/*
 * Holds the joint-trip search screen's state as LiveData streams and emits one-off events through
 * ObservableLiveData fields. The route points and date come from restoreState, and updateResults
 * reads them to fetch the matching trips. restoreState should therefore run before updateResults.
 * goToJointTripInfo gates opening a trip on authorization. When the user is not signed in, it
 * posts a Runnable that re-checks and retries once run. Many setters write value on the main
 * thread and use postValue from other threads.
 */
package com.priravik.priravik.feature.joint_trip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import app.config.AppConfig
import app.res.StringIds
import app.route.point.RoutePoint
import app.usecase2.IsUserAuthorizedUseCase
import app.vendor.VendorInfo
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import com.priravik.priravik.domain.interactor.TripDataSource
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.SearchResultJointTrip
import ui.widgets.ObservableLiveData
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

@HiltViewModel
class ResultsJointTripViewModel @Inject constructor(
    private val buildConfiguration: VendorInfo,
    private val jointTripInteractor: TripDataSource,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val stringManager: StringManager
) : BaseViewModel() {

    private val mutablePoints = MutableLiveData<List<RoutePoint>>()
    val points: LiveData<List<RoutePoint>> = mutablePoints
    private val mutableDate = MutableLiveData<Date>()
    val date: LiveData<Date> = mutableDate
    private val mutableTrips = MutableLiveData<List<SearchResultJointTrip>>()
    val trips: LiveData<List<SearchResultJointTrip>> = mutableTrips
    private val mutableTripInfo = ObservableLiveData<JointTripInfo>()
    val tripInfo: LiveData<JointTripInfo> = mutableTripInfo
    private val mutableIntent = ObservableLiveData<Intent>()
    val intent: LiveData<Intent> = mutableIntent
    private val mutableRunnable = ObservableLiveData<Runnable>()
    val runnable: LiveData<Runnable> = mutableRunnable
    /**
     * Holds the selected trip's id for only 500 ms in goToJointTripInfo and is then reset to null.
     */
    private val mutableTripId = MutableLiveData<Long?>()
    val tripId: LiveData<Long?> = mutableTripId
    /**
     * Starts false so the empty state stays hidden until a search finishes.
     */
    private val mutableEmpty = MutableLiveData(false)
    val empty: LiveData<Boolean> = mutableEmpty
    private val mutableError = ObservableLiveData<String?>()
    val error: LiveData<String?> = mutableError
    private val mutableLoaded = MutableLiveData<Boolean?>()
    val loaded: LiveData<Boolean?> = mutableLoaded

    fun openOrder() {
        // If no order actions are configured, the intent is built with a null action.
        val action = AppConfig.OrderActions.getActions().getOrNull(0)
        val intent = Intent(action, Uri.parse("${buildConfiguration.note}://order"))
        // Any exception while serialising points or formatting the date is swallowed, so the
        // intent is still emitted, possibly without those extras.
        runCatching {
            // Points are sent as a JSON array of each point's pointData; missing points give an
            // empty array.
            intent.putExtra("points", Gson().toJson(points.value?.map { it.pointData }?.toMutableList().orEmpty()))
            intent.putExtra(
                "date",
                date.value?.let { AppConfig.getDateFormat().format(it) })
        }
        // Sets synchronously on the main thread and posts from any other thread.
        if (Looper.getMainLooper().isCurrentThread) {
            mutableIntent.value = intent
        } else {
            mutableIntent.postValue(intent)
        }
    }

    /**
     * Suspends because of the 500 ms delay below, so it must be called from a coroutine.
     */
    suspend fun goToJointTripInfo(context: Context, trips: SearchResultJointTrip?) {
        if (!isUserAuthorizedUseCase.invoke()) {
            // The posted Runnable goes through launchJointTripInfo, which checks authorization
            // again before retrying.
            mutableRunnable.postValue(Runnable { launchJointTripInfo(context, trips) })
            return
        }
        mutableTripId.postValue(trips?.id)
        // Keeps the id set for 500 ms before clearing it, so observers can react to the selection.
        delay(500)
        mutableTripId.postValue(null)
        // An id of -1 is treated the same as a missing id or trip and leads to the error branch.
        if (trips?.id != null && trips.id != -1L) {
            mutableTripInfo.postValue(JointTripInfo(id = trips.id))
        } else {
            val res = stringManager.resolve(
                StringRequest.ResourceId(StringIds.jointTripError)
            )
            // Resource results post their value and Remote results post its string form; any other
            // result posts an empty string.
            mutableError.postValue(
                when (res) {
                    is StringResult.Resource -> res.value
                    is StringResult.Remote -> res.value.toString()
                    else -> ""
                }
            )
        }
    }

    /**
     * Does nothing if the user is still unauthorized; otherwise it re-runs goToJointTripInfo in a
     * new coroutine.
     */
    private fun launchJointTripInfo(context: Context, trips: SearchResultJointTrip?) {
        if (isUserAuthorizedUseCase.invoke()) {
            launch {
                goToJointTripInfo(context, trips)
            }
        }
    }

    fun restoreState(arguments: Bundle?) {
        // Defaults to two blank points when arguments are null or hold no non-empty "extraPoints".
        val points = mutableListOf(RoutePoint(), RoutePoint())
        var date: Date? = null
        arguments?.also {
            val extraPoints = it.getParcelableArrayList<RoutePoint>("extraPoints")
            if (!extraPoints.isNullOrEmpty()) {
                points.clear()
                points.addAll(extraPoints)
            }
            (it.getSerializable("extraDate") as? Date)?.let { d ->
                date = d
            }
        }
        if (Looper.getMainLooper().isCurrentThread) {
            mutablePoints.value = points
        } else {
            mutablePoints.postValue(points)
        }
        if (Looper.getMainLooper().isCurrentThread) {
            mutableDate.value = date
        } else {
            mutableDate.postValue(date)
        }
    }

    fun updateResults() {
        // Any failure in the search resets trips to an empty list and sets empty to true.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            val value = mutableListOf<SearchResultJointTrip>()
            if (Looper.getMainLooper().isCurrentThread) {
                mutableTrips.value = value
            } else {
                mutableTrips.postValue(value)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                mutableEmpty.value = true
            } else {
                mutableEmpty.postValue(true)
            }
        }
        launch(Dispatchers.IO + coroutineExceptionHandler) {
            // The first load, when no trips are shown yet, waits one second before querying, while
            // a refresh of a non-empty list queries at once.
            if (mutableTrips.value.isNullOrEmpty()) {
                delay(1000)
            }
            // Uses the points and date current at this moment, as set by restoreState.
            val value = jointTripInteractor.getTripsByDate(points.value, date.value)
            if (Looper.getMainLooper().isCurrentThread) {
                mutableTrips.value = value
            } else {
                mutableTrips.postValue(value)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                // A null or empty result marks the screen as empty.
                mutableEmpty.value = value.isNullOrEmpty()
            } else {
                mutableEmpty.postValue(value.isNullOrEmpty())
            }
        }
    }
}

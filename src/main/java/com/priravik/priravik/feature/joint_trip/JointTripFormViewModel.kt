/*
 * Holds the editable state of a joint trip form: a list of route points, and a date paired with
 * the user's time zone name, each exposed as read-only LiveData. initialize must run first. It
 * either seeds two blank points or restores the points and date from a saved Bundle. setPoint,
 * setDate and swapPoints then replace these values with fresh copies. validate reads the current
 * points and date and emits either a message string or the points and date as the result. Every
 * write goes through the set extension, so these methods can be called from any thread.
 */
package com.priravik.priravik.feature.joint_trip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.address.model.RouteAddress
import app.res.StringIds
import app.route.point.RoutePoint
import com.priravik.priravik.domain.interactor.TripsInteractor as AuthInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import java.util.Date
import ui.widgets.ObservableLiveData

/** Sets the value directly on the main thread, otherwise posts it. */
private fun <T> MutableLiveData<T>.set(value: T) {
    // On the main thread the assignment is synchronous, so a read of value right after it sees the
    // new value. From other threads postValue defers delivery, so an immediate read may still
    // return the old value.
    if (Looper.getMainLooper().isCurrentThread) this.value = value else postValue(value)
}

@HiltViewModel
internal class JointTripFormViewModel @Inject constructor(
    private val authInteractor: AuthInteractor,
    private val stringManager: StringManager,
) : BaseViewModel() {

    private val pointsData = MutableLiveData<List<RoutePoint>>()
    val points: LiveData<List<RoutePoint>> = pointsData

    /**
     * first is the chosen date or null; second is the user's time zone name, read again from the
     * interactor on every write.
     */
    private val dateData = MutableLiveData<Pair<Date?, String?>>()
    val dateAndTimeZone: LiveData<Pair<Date?, String?>> = dateData

    /**
     * Set only by validate, and only when all of its checks pass.
     */
    private val resultData = ObservableLiveData<Pair<List<RoutePoint>, Date?>>()
    val result: LiveData<Pair<List<RoutePoint>, Date?>> = resultData

    /**
     * Carries user-facing text, either a validation error or the same-city warning.
     */
    private val messageData = ObservableLiveData<String>()
    val message: LiveData<String> = messageData

    /** Resolves a string resource, falling back to an empty string. */
    private fun stringOf(id: Int): String =
        when (val resolved = stringManager.resolve(StringRequest.ResourceId(id))) {
            is StringResult.Resource -> resolved.value
            is StringResult.Remote -> resolved.value.toString()
            else -> ""
        }

    /**
     * A saved list that is empty or absent is ignored, so the form keeps its two blank points; a
     * saved list of three points replaces the two blanks.
     */
    fun initialize(savedInstanceState: Bundle?) {
        val initialPoints = mutableListOf(RoutePoint(), RoutePoint())

        if (savedInstanceState != null) {
            savedInstanceState.getParcelableArrayList<RoutePoint>(
                "extraPoints"
            )?.takeIf { it.isNotEmpty() }?.also { points ->
                initialPoints.clear()
                initialPoints.addAll(points)
            }
            pointsData.set(initialPoints)

            val date = savedInstanceState.getSerializable(
                "extraDate"
            ) as? Date

            dateData.set(date to authInteractor.getUserInfo()?.timeZoneName)
        } else {
            pointsData.set(initialPoints)
            // Keeps any date already held, for example after an earlier setDate, and only
            // refreshes the time zone; on a first call the date is null.
            dateData.set(dateData.value?.first to authInteractor.getUserInfo()?.timeZoneName)
        }
    }

    fun setDate(date: Date?) {
        dateData.set(date to authInteractor.getUserInfo()?.timeZoneName)
    }

    /**
     * An index outside the list leaves the points unchanged and posts nothing. With two points,
     * index 5 changes nothing, but the same-city check below still runs on the existing points.
     */
    fun setPoint(context: Context, index: Int, address: RouteAddress?) {
        val locationValue = pointsData.value.orEmpty()

        val points = ArrayList(locationValue)
        if (points.getOrNull(index) != null) {
            // The replacement point is built with a null first argument and the new address, which
            // may itself be null.
            points[index] = RoutePoint(null, address)
            pointsData.set(points)
        }

        // The check runs after every point change, including changes to points between the ends,
        // and compares only the first and last addresses.
        val firstAddress = points.firstOrNull()?.pointData
        val lastAddress = points.lastOrNull()?.pointData
        if (firstAddress != null && lastAddress != null && firstAddress.cityID == lastAddress.cityID) {
            messageData.set(stringOf(StringIds.sameCity))
        }
    }

    /**
     * Checks run in a fixed order: first address, last address, same city. Only the first failing
     * check sends a message, so with both addresses empty only the first-address message appears.
     */
    fun validate(context: Context) {
        val addresses = pointsData.value.orEmpty()
        val date = dateData.value?.first

        val firstAddress = addresses.firstOrNull()?.pointData
        val lastAddress = addresses.lastOrNull()?.pointData

        when {
            firstAddress == null -> messageData.set(stringOf(StringIds.firstAddressMissing))
            lastAddress == null -> messageData.set(stringOf(StringIds.lastAddressMissing))
            firstAddress.cityID == lastAddress.cityID -> messageData.set(stringOf(StringIds.sameCity))
            else -> resultData.set(addresses to date)
        }
    }

    fun swapPoints() {
        val points = pointsData.value.orEmpty()
        val newList = ArrayList(points)
        // Only a list of exactly two points is swapped; lists of any other size are left as they
        // are and nothing is posted.
        if (newList.size == 2) {
            // newList[1] is read first, then also stores the old newList[0] into slot 1, and the
            // read value lands in slot 0.
            newList[0] = newList[1].also { newList[1] = newList[0] }
            pointsData.set(newList)
        }
    }
}

/*
 * Holds the joint-trip offer state as a pair of trip count and request flag, or null when no offer
 * applies. Two flows start in init and write the same LiveData. Current-order updates can only
 * clear it. Calculate results set it from the shared intercity data and, when a request is needed,
 * start a job that replaces the count with trips found for the current route and date. Both paths
 * cancel the shared calculateJob first, so a stale count cannot overwrite newer state.
 */
package app.order.jointtrip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.logErrorWithThrowable
import app.mapping.EntityMapper
import app.route.point.RoutePoint
import app.storage.KeyValueStore
import app.usecase.calculate.GetCalculateFlowUseCase
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.domain.interactor.TripDataSource
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.struct.Order
import app.config.AppConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import orderui.buildItems
import ride.pricing.Calculate
import java.util.Date

@HiltViewModel
class OrderJointTripsViewModel @Inject constructor(
    private val orderRepository: NewLocalDataSource,
    private val jointTripsInteractor: TripDataSource,
    private val memoryCache: KeyValueStore,
    getCalculateFlowUseCase: GetCalculateFlowUseCase,
) : BaseViewModel() {

    private val mutableState = MutableLiveData<Pair<Int, Boolean>>()
    /**
     * Holds at most one running trip-count job and is replaced on each qualifying calculate
     * result.
     */
    private var calculateJob: Job? = null

    val state: LiveData<Pair<Int, Boolean>> = mutableState

    init {
        orderRepository.observeCurrentCity()
            .onEach { order -> order?.let { updateJointTrips(it) } }
            .catch { }
            .launchIn(viewModelScope)
        getCalculateFlowUseCase()
            .onEach { calculate -> handleCalculate(calculate) }
            .catch { logErrorWithThrowable(it) }
            .launchIn(viewModelScope)
    }

    suspend fun getSearchJointTripsIntent(context: Context, count: Int, useRequest: Boolean): Intent {
        // With count 3 and useRequest false the results list opens; with count 0, or with
        // useRequest true, showSearchResults is true.
        return JointTripActivity.launcher.createIntent(
            context = context,
            points = mapJointTrips(),
            date = getOrderDate(),
            // Found trips that can take a ride open their list; otherwise the search form opens.
            showSearchResults = !(count > 0 && !useRequest)
        )
    }

    private suspend fun handleCalculate(calculate: Calculate?) {
        // Cancelled before the state is re-read so an older count cannot land after this result.
        calculateJob?.cancel()
        val sharedIntercity = calculate?.sharedIntercity

        mutableState.value = if (calculate != null && sharedIntercity != null && sharedIntercity.isEnabled) {
            sharedIntercity.count to sharedIntercity.useRequest
        } else null

        if (calculate != null && sharedIntercity != null
            && sharedIntercity.isEnabled && sharedIntercity.useRequest
        ) {
            // On success the pair becomes tripsFound to false; for example, 2 found trips gives
            // (2, false), which later opens the results list.
            calculateJob = launch {
                val tripsFound = jointTripsInteractor.countTripsByDate(
                    points = mapJointTrips(),
                    date = getOrderDate()
                )

                mutableState.value = tripsFound to false
            }
        }
    }

    private fun updateJointTrips(order: Order) {
        // The state is kept only when the first item and at least one further item carry point data
        val orderItems = buildItems(order, getCurrency())
        // On an empty list subList(1, 0) throws and becomes null; a single item gives an empty
        // list.
        val intermediatePoints = kotlin.runCatching { orderItems.subList(1, orderItems.size) }.getOrNull()
        val firstPoint = orderItems.firstOrNull()

        // For example, a first item with point data and a second item without it gives false, so
        // the state is cleared.
        val isChanged =
            firstPoint?.pointData != null && intermediatePoints?.mapNotNull { it.pointData }?.isNotEmpty() == true

        // This path never sets a non-null state; that comes only from the calculate flow.
        if (!isChanged) {
            calculateJob?.cancel()
            mutableState.value = null
        }
    }

    /**
     * Reads the current value of the observed order; a null or empty date yields null.
     */
    private suspend fun getOrderDate(): Date? {
        return orderRepository
            .observeCurrentCity()
            .value
            ?.date.takeIf { !it.isNullOrEmpty() }
            ?.let { AppConfig.getDateFormat().parse(it) }
    }

    private fun getCurrency(): String {
        // A missing cache entry gives an empty currency string.
        return (memoryCache.get("CURRENCY") as String?).orEmpty()
    }

    private suspend fun mapJointTrips(): List<RoutePoint> {
        // Null route entries are dropped; each remaining one is mapped with a null first argument.
        return orderRepository.observeCurrentCity().value?.routeList.orEmpty()
            .filterNotNull()
            .map { RoutePoint(null, EntityMapper.toEntity(it)) }
    }

}

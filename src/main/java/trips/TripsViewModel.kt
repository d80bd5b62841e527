/*
 * Holds a trips screen's state as LiveData: whether the user is authorized, the trip list paired
 * with the current user id, and a loading flag. At construction it checks authorization, then
 * either shows the list stored under "Trips" in memoryCache or launches a delayed fetch;
 * unauthorized users get an empty list at once. Later lists arrive through onTripsChanged once
 * reloadTrips has registered this object as an observer, until unsubscribeTrips removes it.
 * copyTrip starts a new order from an old trip, and logTripSelected reports a selected order to
 * analytics.
 */
package trips

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.analytics5.OrderActionListener
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.usecase2.IsUserAuthorizedUseCase
import app.storage.KeyValueStore
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsListener
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TripType
import app.platform.DeeplinkLauncher
import app.dto6.OrderStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.order.jointtrip.NewOrderController
import payment.PaymentMethodResolver
import app.payment2.PaymentMethod
import app.result.Result
import app.user.DebugUserProvider
import app.vendor.VendorInfo
import app.vendor.isPriravik

@HiltViewModel
class TripsViewModel @Inject constructor(
    private val buildConfiguration: VendorInfo,
    private val tariffsInteractor: TariffRepository,
    private val tripsInteractor: TripInteractor,
    private val orderInteractor: OrderInteractor,
    private val tripsAnalytics: OrderActionListener,
    private val getUserUseCase: DebugUserProvider,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val getPaymentMethodByIdUseCase: PaymentMethodResolver,
    private val newOrderController: NewOrderController,
    memoryCache: KeyValueStore
) : BaseViewModel(), TripsListener {

    private val authorizedMutableData = MutableLiveData<Boolean>()
    val authorizedState: LiveData<Boolean> = authorizedMutableData

    private val tripsMutableData = MutableLiveData<Pair<List<TripBase>, Int>>()
    /**
     * Equal pairs are not re-emitted, so the same list for the same user id does not notify
     * observers twice.
     */
    val tripsWithCount: LiveData<Pair<List<TripBase>, Int>> = tripsMutableData.distinctUntilChanged()

    private val loadingMutableData = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = loadingMutableData

    /**
     * Holds the construction-time fetch; while it is active, onTripsChanged drops pushed lists.
     */
    private var tripsJob: Job? = null

    /**
     * Falls back to -1 when there is no location or it has no id.
     */
    private fun getCurrentUserId(): Int = (getUserUseCase.applyDebugOverrides().location?.id ?: -1)

    private fun findPaymentMethod(order: OrderStatus?): PaymentMethod? {
        // A null order passes nulls for both arguments; any result that is not Result.Success
        // gives null.
        val result = getPaymentMethodByIdUseCase.choosePaymentMethod(order?.accountOrZero, order?.paymentTypeValue)
        return (result as? Result.Success)?.data
    }

    private fun findFirstTariff(order: OrderStatus?): Tariff? {
        // Only the first tariff is used; null when none match the order's ids.
        val tariffs = tariffsInteractor.getTariffsByIds(order?.tariffs)
        return tariffs.firstOrNull()
    }

    /**
     * The LiveData is updated with postValue, so observers may see the value after this method has
     * already returned it.
     */
    private fun checkUserAuthorized(): Boolean {
        val isAuthorized = isUserAuthorizedUseCase()
        authorizedMutableData.postValue(isAuthorized)
        return isAuthorized
    }

    init {
        if (checkUserAuthorized()) {
            // A stored value that is not a List gives null here and leads to the fetch branch, as
            // an empty list does.
            val cached = memoryCache.get("Trips") as? List<TripBase>
            if (!cached.isNullOrEmpty()) {
                // setValue applies the value at once on the main thread, which LiveData requires,
                // so observers attached right after construction see it; other threads must use
                // postValue.
                if (Looper.getMainLooper().isCurrentThread) {
                    loadingMutableData.value = false
                } else {
                    loadingMutableData.postValue(false)
                }

                val cachedPair = cached to getCurrentUserId()
                if (Looper.getMainLooper().isCurrentThread) {
                    tripsMutableData.value = cachedPair
                } else {
                    tripsMutableData.postValue(cachedPair)
                }
            } else {
                if (Looper.getMainLooper().isCurrentThread) {
                    loadingMutableData.value = true
                } else {
                    loadingMutableData.postValue(true)
                }
                // Waits DELAY ms before fetching; the result is posted even if it is null.
                tripsJob = launch {
                    delay(DELAY)
                    val list = tripsInteractor.getTrips(true, true)

                    loadingMutableData.postValue(false)
                    tripsMutableData.postValue(list to getCurrentUserId())
                }
            }
        } else {
            if (Looper.getMainLooper().isCurrentThread) {
                loadingMutableData.value = false
            } else {
                loadingMutableData.postValue(false)
            }
            val data = emptyList<TripBase>() to getCurrentUserId()
            if (Looper.getMainLooper().isCurrentThread) {
                tripsMutableData.value = data
            } else {
                tripsMutableData.postValue(data)
            }
        }
    }

    fun logTripSelected(item: TripBase) {
        // Only common trips that are OrderStatus instances are reported; other items are ignored.
        if (item.type == TripType.COMMON_TRIP) {
            (item as? OrderStatus)?.let { order ->
                tripsAnalytics.onOrderConfirmed(
                    order = order,
                    paymentMethod = findPaymentMethod(order),
                    tariff = findFirstTariff(order),
                    isDriverSet = buildConfiguration.isPriravik,
                )
            }
        }
    }

    /**
     * Returns the launched job for common and short joint trips, and null for any other type,
     * which does nothing.
     */
    fun copyTrip(context: Context, item: TripBase, reversed: Boolean): Job? {
        return when (item.type) {
            TripType.COMMON_TRIP -> launch {
                // The cached trip is looked up by endTimestamp; if it is missing or not an
                // OrderStatus, the coroutine ends without any effect.
                val order = tripsInteractor.getCachedTrip(item.endTimestamp) as? OrderStatus ?: return@launch

                tripsAnalytics.onOrderUpdated(
                    order = order,
                    isUpdatedEarlier = !reversed,
                    method = findPaymentMethod(order),
                    tariff = findFirstTariff(order),
                    isInProgress = buildConfiguration.isPriravik,
                )

                // The last argument is true when newOrderController is not available.
                orderInteractor.copyOrder(order.endTimestamp, reversed, !newOrderController.isAvailable)
            }

            TripType.SHORT_JOINT_TRIP -> launch {
                val shortTrip = tripsInteractor.getCachedTrip(item.endTimestamp) as? ShortJointTrip ?: return@launch

                // Without reversed, the start is point 0 and the end is point 1; otherwise they are
                // swapped.
                val currentIndex = if (reversed) 1 else 0
                val newIndex = if (reversed) 0 else 1

                // A trip with fewer than two points gives null here and the copy is dropped.
                val currentPoint = shortTrip.points?.getOrNull(currentIndex)
                val newPoint = shortTrip.points?.getOrNull(newIndex)
                if (currentPoint == null || newPoint == null) {
                    return@launch
                }

                // Null fields become empty strings, so all ten keys are always sent; for example,
                // a null latitude is sent as "".
                val paramsMap = buildMap {
                    put("startPlaceId", currentPoint.placeId?.toString().orEmpty())
                    put("startPlaceName", currentPoint.placeName.orEmpty())
                    put("startAddressName", currentPoint.title.orEmpty())
                    put("startLatitude", currentPoint.latitude?.toString().orEmpty())
                    put("startLongitude", currentPoint.longitude?.toString().orEmpty())

                    put("endPlaceId", newPoint.placeId?.toString().orEmpty())
                    put("endPlaceName", newPoint.placeName.orEmpty())
                    put("endAddressName", newPoint.title.orEmpty())
                    put("endLatitude", newPoint.latitude?.toString().orEmpty())
                    put("endLongitude", newPoint.longitude?.toString().orEmpty())
                }

                // The deeplink scheme comes from buildConfiguration.note.
                DeeplinkLauncher.sendDeeplinkAction(
                    context = context,
                    action = "createintercityorder",
                    scheme = buildConfiguration.note,
                    params = paramsMap
                )
            }

            else -> null
        }
    }

    /**
     * True when the interactor reports a review for the trip with this endTimestamp.
     */
    suspend fun isTripFinished(item: TripBase): Boolean = tripsInteractor.hasReview(item.endTimestamp)

    fun reloadTrips() {
        if (checkUserAuthorized()) {
            // Unauthorized users are not registered, so no list updates reach them.
            tripsInteractor.addTripsUpdatesObserver(this)
        }
    }

    fun unsubscribeTrips() {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    override fun onTripsChanged(tripsList: List<TripBase>?) {
        // Once the initial job has finished or was never started, each push sets loading to false
        // and posts the list, with null treated as an empty list.
        if (tripsJob?.isActive == true) {
            return
        }

        loadingMutableData.postValue(false)

        val data = (tripsList ?: emptyList()) to getCurrentUserId()
        tripsMutableData.postValue(data)
    }

    fun refreshTrips(forceReload: Boolean) {
        launch {
            if (!checkUserAuthorized()) {
                return@launch
            }

            // A forced reload (the user's pull) asks the server even while the order socket is open.
            val tripsList = tripsInteractor.getTrips(forceReload, forceReload, forceReload)
            // Only non-forced, non-null results are published here, and they pass through the same
            // active-job check in onTripsChanged; forced results are not posted by this method.
            if (!forceReload && tripsList != null) {
                onTripsChanged(tripsList)
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds before the construction-time fetch.
         */
        private const val DELAY = 500L
    }

}

/*
 * Backs a favorites screen: it publishes saved trip templates together with the account id they
 * were loaded for, saves a new order for them, clears history and turns a chosen template into an
 * order. In init, an authorized user sees cached templates at once; with no cache, the screen
 * shows the empty state, waits 500 ms and loads. updateFavorites reloads later but does nothing
 * while either load or refresh job runs. One-shot results (selected id, points to pick from,
 * messages, reorder failure) go to observers through ObservableLiveData.
 */
package favorites

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.order.jointtrip.NewOrderController
import app.res.StringIds
import app.route.point.RoutePoint
import app.storage.KeyValueStore
import app.usecase2.IsUserAuthorizedUseCase
import app.user.DebugUserProvider
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TripTemplate
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import orderui.buildItems
import paymentflow.FlowController
import ui.widgets.ObservableLiveData

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    private val memoryCache: KeyValueStore,
    private val favoritesInteractor: FavoritesInteractor,
    private val orderRepository: NewLocalDataSource,
    private val orderInteractor: OrderInteractor,
    private val belroMexManager: FlowController,
    private val getUserUseCase: DebugUserProvider,
    private val stringManager: StringManager,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val newOrderController: NewOrderController,
) : BaseViewModel() {

    /**
     * Holds the load that init starts when there is no cache; updateFavorites does nothing while
     * it is active.
     */
    private var loadJob: Job? = null
    /**
     * Holds the job started by updateFavorites, which does not start another while it is active.
     */
    private var refreshJob: Job? = null

    private val isAuthorizedMutable = MutableLiveData<Boolean>()
    val isAuthorized: LiveData<Boolean> get() = isAuthorizedMutable

    private val isLoadingMutable = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = isLoadingMutable

    private val isRefreshingMutable = MutableLiveData<Boolean>()
    val isRefreshing: LiveData<Boolean> get() = isRefreshingMutable

    private val setOrderFailedEvent = ObservableLiveData<Unit>()
    val setOrderFailed: LiveData<Unit> get() = setOrderFailedEvent

    /**
     * Pairs the template list with the placeId from loadAccountId at load time; updateFavorites
     * compares that id with the current one to notice that the user's location changed.
     */
    private val favoritesMutable = MutableLiveData<Pair<List<TripTemplate>, Int?>>()
    val favorites : LiveData<Pair<List<TripTemplate>, Int?>> get() = favoritesMutable

    private val isEmptyMutable = MutableLiveData<Boolean>()
    val isEmpty: LiveData<Boolean>
        get() = isEmptyMutable

    private val selectedFavoriteIdMutable = ObservableLiveData<Long>()
    val selectedFavoriteId: LiveData<Long> get() = selectedFavoriteIdMutable

    private val pointsMutable = ObservableLiveData<Pair<Long, List<RoutePoint>>>()
    val points: LiveData<Pair<Long, List<RoutePoint>>> get() = pointsMutable

    private val errorMessageMutable = ObservableLiveData<String>()
    val errorMessage: LiveData<String> get() = errorMessageMutable

    init {
        // On the main thread values are set immediately, otherwise they are posted
        if (!checkAuthorized()) {
            if (Looper.getMainLooper().isCurrentThread()) isEmptyMutable.value = false else isEmptyMutable.postValue(false)
            val emptyFavorites = Pair(emptyList<TripTemplate>(), loadAccountId())
            if (Looper.getMainLooper().isCurrentThread()) favoritesMutable.value = emptyFavorites else favoritesMutable.postValue(emptyFavorites)
        } else {
            // An empty cached list counts as no cache, so the screen shows the empty state and
            // loads from the interactor instead.
            val cached = (memoryCache.get("Favorites") as? List<TripTemplate>)?.takeIf { it.isNotEmpty() }
            if (cached != null) {
                if (Looper.getMainLooper().isCurrentThread()) isEmptyMutable.value = false else isEmptyMutable.postValue(false)
                // Posted even on the main thread, so it arrives after the values set directly
                // above.
                isRefreshingMutable.postValue(true)
                val cachedFavorites = Pair(cached, loadAccountId())
                if (Looper.getMainLooper().isCurrentThread()) favoritesMutable.value = cachedFavorites else favoritesMutable.postValue(cachedFavorites)
            } else {
                if (Looper.getMainLooper().isCurrentThread()) isEmptyMutable.value = true else isEmptyMutable.postValue(true)
                if (Looper.getMainLooper().isCurrentThread()) isRefreshingMutable.value = false else isRefreshingMutable.postValue(false)

                loadJob = launch {
                    delay(500)
                    val loadFavoriteResult = favoritesInteractor.loadFavorites(true)
                    isEmptyMutable.postValue(false)
                    isRefreshingMutable.postValue(true)
                    favoritesMutable.postValue(Pair(loadFavoriteResult, loadAccountId()))
                }
            }
        }
    }

    private fun readCurrency(): String? {
        return memoryCache.get("CURRENCY") as? String
    }

    private fun loadAccountId(): Int? {
        // Null when the user has no location; two null ids count as equal in updateFavorites.
        return getUserUseCase.applyDebugOverrides().location?.placeId
    }

    /**
     * Posts the result to both isAuthorized and isRefreshing, so a signed-out user gets
     * isRefreshing false; callers stop when it returns false.
     */
    private fun checkAuthorized(): Boolean {
        val authorized = isUserAuthorizedUseCase()
        isAuthorizedMutable.postValue(authorized)
        isRefreshingMutable.postValue(authorized)
        return authorized
    }

    fun selectFavorite(favoriteId: Long, pointIndex: Int? = null) {
        launch {
            val items = buildItems(
                orderRepository.observeCurrentCity().value,
                readCurrency()
            )
            // Only items without meta or with a "point" meta are counted
            val pointsCount = items.count { it.meta == null || it.meta?.type == "point" }

            // A missing favorite gives a null type, which also differs from 0. Example: a type 1
            // favorite with three point items and no pointIndex posts the points so the user can
            // pick one; calling again with pointIndex 2 creates the order.
            if ((favoritesInteractor.getFavorites().firstOrNull { it.templateId == favoriteId }?.type != 0) &&
                pointsCount > 1 && pointIndex == null){
                pointsMutable.postValue(Pair(favoriteId, items))
            } else{
                // The flow controller is cancelled before the order is built; hasAddress tells the
                // interactor whether the order controller already holds data.
                belroMexManager.cancel()
                val hasAddress = !newOrderController.isEmpty()
                orderInteractor.createOrderFromFavorite(favoriteId, pointIndex, hasAddress)
                selectedFavoriteIdMutable.postValue(favoriteId)
            }
        }

    }

    fun updateFavorites() {
        if (loadJob?.isActive == true || refreshJob?.isActive == true) {
            return
        }
        if (!checkAuthorized()) return
        refreshJob = launch {
            // If the account id changed since the last load, the old list is hidden and the empty
            // state shows for 500 ms before loading.
            if (favorites.value?.second != loadAccountId()) {
                isEmptyMutable.postValue(true)
                isRefreshingMutable.postValue(false)
                delay(500)
            }
            // Here and in init, isRefreshing true goes with a published list and false goes with
            // the empty state.
            val loadFavoriteResult = favoritesInteractor.loadFavorites(true)
            isEmptyMutable.postValue(false)
            isRefreshingMutable.postValue(true)
            favoritesMutable.postValue(Pair(loadFavoriteResult, loadAccountId()))
        }
    }

    fun clearHistoryAddresses(context: Context) {
        launch {
            val result = favoritesInteractor.clearHistory()
            // A null result counts as failure. On success, the refresh is requested first, then
            // the server message, or an empty string, goes out through errorMessage.
            if (result?.success == true) {
                updateFavorites()
                errorMessageMutable.postValue(result.message ?: "")
            } else {
                // Any result other than Resource or Remote becomes an empty message.
                val text = stringManager.resolve(StringRequest.ResourceId(StringIds.clearHistoryFailed)).let { res ->
                    when (res) {
                        is StringResult.Resource -> res.value
                        is StringResult.Remote -> res.value.toString()
                        else -> ""
                    }
                }
                errorMessageMutable.postValue(text)
            }
        }
    }

    fun favoriteSetOrder(fromId: Long, toId: Long, favorites: List<TripTemplate>){
        // isLoading is false while the save runs and true once it finishes, whatever the outcome.
        isLoadingMutable.postValue(false)
        launch {
            val response = favoritesInteractor.saveFavoriteOrder(fromId, toId)
            if (!response) setOrderFailedEvent.postValue(Unit)
            isLoadingMutable.postValue(true)
            // The refresh is skipped if a load or refresh job is still active.
            if (response) updateFavorites()
        }
    }

}

/*
 * Loads the order's tariff categories and publishes them as LiveData for the order screen, in one
 * of two dataset shapes chosen by a vendor check on buildConfiguration. init starts a merged
 * stream of trip and city events, and each event runs updateTariffs. updateTariffs either waits
 * for the repository to finish loading, with an error handler that retries, or builds a dataset,
 * falls back to a default tariff when nothing is selected, and then clears the loading flags.
 * tariffsJob is the one piece of shared mutable state: it holds the pending error-recovery
 * coroutine, and several paths cancel it. The panel builders put a clone of the order into
 * memoryCache under a shared key before creating their panel.
 */
package app.order.jointtrip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.platform.withPrevious
import app.storage.KeyValueStore
import app.usecase2.HasDeliveryPoints
import app.vendor.VendorInfo
import app.vendor.isPriravik as isTaxsee
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.Result
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import paymentflow.FlowController

@HiltViewModel
class OrderTariffsViewModel @Inject constructor(
    private val orderRepository: NewLocalDataSource,
    private val authInteractor: TripsInteractor,
    private val orderInteractor: OrderInteractor,
    private val tariffsInteractor: TariffRepository,
    private val belroMexManager: FlowController,
    private val memoryCache: KeyValueStore,
    private val canCalculateOrderUseCase: HasDeliveryPoints,
    private val buildConfiguration: VendorInfo,
) : BaseViewModel() {

    /**
     * Only handleUpdateError assigns this. It is cancelled on ON_STOP, when a newer error arrives,
     * and when updateTariffs runs in any coroutine other than this job.
     */
    private var tariffsJob: Job? = null

    private val _dataset = MutableLiveData<OrderTariffsDataset>()
    val dataset: LiveData<OrderTariffsDataset> = _dataset

    private val _priravikDataset = MutableLiveData<OrderPriravikTariffsDataset>()
    val priravikDataset: LiveData<OrderPriravikTariffsDataset> = _priravikDataset

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _updating = MutableLiveData<Boolean>()
    val updating: LiveData<Boolean> = _updating

    /** The order panel's names: the tariffs' shimmer shows while they load. */
    val shimmerVisible: LiveData<Boolean> get() = loading

    val tariffsState: LiveData<OrderTariffsDataset> get() = dataset

    /** Whichever of the two datasets the flavour publishes. */
    val optionChanged: LiveData<Any> = MediatorLiveData<Any>().apply {
        addSource(_dataset) { value = it }
        addSource(_priravikDataset) { value = it }
    }

    /**
     * _updating is raised before anything else because recoverFromUpdateError does nothing unless
     * _updating is true.
     */
    fun init(context: Context?, coroutineScope: CoroutineScope) {

        _updating.setValueOrPost(true)

        // A trip event passes only when it moves from Idle to Success, or to a Failure with no
        // throwable. Every city emission passes. Each passing event triggers a tariff update.
        merge(
            authInteractor.tripFlow.withPrevious()
                .filter { (old, new) ->
                    old == Result.Idle &&
                            (new is Result.Success || (new is Result.Failure && new.throwable == null))
                },
            orderRepository.observeCurrentCity()
        )
            .onEach {
                // Cancellation is rethrown so that the collector stops with its scope. Any other
                // exception is dropped so that one failed update does not end the stream, and the
                // catch below does the same for upstream errors.
                try {
                    updateTariffs(context)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                }
            }
            .catch { }
            .launchIn(coroutineScope)
    }

    fun onLifecycleEvent(event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            // This stops a pending five-second retry from running while the screen is stopped.
            tariffsJob?.cancel()
        }
    }

    suspend fun getTariffCategoryFromDeeplink(data: Uri?): TariffCategory? {
        val order = orderRepository.observeCurrentCity().value
        // A deep link whose id parameter parses as an Int yields no category, whatever its
        // category parameter says.
        if (runCatching { data?.getQueryParameter("id")?.toInt() }.getOrNull() != null) {
            return null
        }

        val tag = runCatching { data?.getQueryParameter("category") }.getOrNull()

        // This waits until observeTariffs emits something other than true, giving up after 10
        // seconds. In both cases the lookup below still runs, possibly against tariffs that have
        // not finished loading.
        withTimeoutOrNull(10_000) {
            val isUpdating = tariffsInteractor.observeTariffs()
            isUpdating.first { loading ->
                loading != true
            }
        }
        // A non-empty category tag wins. Without one, the category comes from the classId of the
        // order's first tariff.
        return if (!tag.isNullOrEmpty()) {
            tariffsInteractor.getTariffByName(tag)
        } else {
            tariffsInteractor.getTariffById(order.tariffs?.firstOrNull()?.classId)
        }
    }

    suspend fun buildTariffsPanel(
        selectedCategory: TariffCategory?,
        isFromAutoSelectedCategory: Boolean,
        listener: TariffsPanel.OnTariffSelectedListener
    ): TariffsPanel? {
        // Keep a copy of the order in the memory cache for the panel
        val order = orderRepository.observeCurrentCity().value.clone()
        // The same key is written by buildPriravikCarriersPanel, so the most recent panel build
        // decides which order copy is cached.
        memoryCache.put("ORDER_OBJECT", order)

        // The result is null when no category is given or the category has no code.
        return selectedCategory?.code?.let {
            TariffsPanel.create(
                listener,
                0,
                it,
                order.tariffTypes,
                tariffsInteractor.isEmpty,
                isFromAutoSelectedCategory
            )
        }
    }

    /**
     * The order panel's form of [buildTariffsPanel]: the tariffs picked in the panel come back as
     * [selectedCategory] holding just those tariffs.
     */
    suspend fun createTariffsPanel(
        selectedCategory: TariffCategory?,
        isFromAutoSelectedCategory: Boolean,
        callback: TariffsPanel.Companion.Callback
    ): TariffsPanel? = buildTariffsPanel(selectedCategory, isFromAutoSelectedCategory, object : TariffsPanel.OnTariffSelectedListener {
        override fun onTariffSelected(tariffs: List<Tariff>?, carrier: Carrier?) {
            // A null or empty selection dismisses the panel. Otherwise the callback gets a copy of
            // the category whose tariffs list holds only the picked tariffs.
            if (selectedCategory == null || tariffs.isNullOrEmpty()) callback.onDismiss()
            else callback.onSelect(selectedCategory.copy(tariffs = tariffs))
        }
    })

    /**
     * With a null tariff, the method returns before anything is written to memoryCache.
     */
    suspend fun buildPriravikCarriersPanel(tariff: Tariff?, listener: (Carrier) -> Unit): PriravikCarriersPanel? {
        if (tariff == null) return null

        // Keep a copy of the order in the memory cache for the panel
        val order = orderRepository.observeCurrentCity().value.clone()
        memoryCache.put("ORDER_OBJECT", order)

        return PriravikCarriersPanel.create(
            tariff,
            canCalculateOrderUseCase(order),
            tariffsInteractor.isEmpty,
            listener
        )
    }

    suspend fun loadTariffs(context: Context, tariffs: List<Tariff>?, carrier: Carrier?, fromSuggest: Boolean = true) {
        val order = orderInteractor.orderFlow.value

        // The old tariffs are read before setTariff runs so that applyTariffChanges can compare
        // the previous selection with the new one.
        val oldTariffsSet: List<Tariff> = order.tariffs ?: emptyList()
        orderInteractor.setTariff(tariffs = tariffs, carrier = carrier, resetCarrier = false, fromSuggest = fromSuggest)

        applyTariffChanges(order, oldTariffsSet, tariffs.orEmpty())

        // Update tariff list
        updateTariffs(context)
    }

    /**
     * If exactly one tariff id is selected, its name is looked up in the selected category. For
     * example, ids [7] with tariff 7 named "Comfort" gives "Comfort". With zero or several ids, or
     * no match, the non-empty category name is used instead.
     */
    private suspend fun getOrderTariffsDataset(order: Order) : OrderTariffsDataset {
        val categories = tariffsInteractor.loadTariffs()
        val selectedTariffsIds = order.tariffTypes
        val selectedCategory = tariffsInteractor.getTariffById(order.tariffs?.firstOrNull()?.classId)

        var tariffName: String? = null
        if (selectedTariffsIds.size == 1) {
            tariffName = selectedTariffsIds.mapNotNull { tariffId ->
                selectedCategory?.tariffs?.find { it.classId == tariffId }?.name
            }.firstOrNull()
        }

        if (tariffName == null && !selectedCategory?.name.isNullOrEmpty()) {
            tariffName = selectedCategory?.name
        }

        return OrderTariffsDataset(
            tariffName,
            categories,
            selectedTariffsIds,
            selectedCategory
        )
    }

    /**
     * Only the first loaded category is considered. The selected tariff is the first tariff in it
     * whose classId appears in order.tariffTypes, or null if there is none.
     */
    private suspend fun getOrderPriravikTariffsDataset(order: Order) : OrderPriravikTariffsDataset {
        val category = tariffsInteractor.loadTariffs().firstOrNull()
        val tariffs = category?.tariffs
        val selectedTariff = tariffs?.find {
            order.tariffTypes.contains(it.classId)
        }

        return OrderPriravikTariffsDataset(
            tariffs,
            selectedTariff,
            selectedCarrier = order.carrier
        )
    }

    /**
     * The category's firstTariff becomes the order's tariff, or the tariff is cleared if there is
     * none. The dataset is then rebuilt from the updated order.
     */
    private suspend fun reloadOrderTariffs(dataset: OrderTariffsDataset) : OrderTariffsDataset {
        val tariff = dataset.selectedCategory?.firstTariff

        orderInteractor.setTariff(tariffs = tariff?.let { arrayListOf(tariff) }, carrier = null, resetCarrier = false)

        return getOrderTariffsDataset(orderRepository.observeCurrentCity().value)
    }

    /**
     * The first tariff and its first carrier are applied together, and the dataset is then rebuilt
     * from the updated order.
     */
    private suspend fun reloadPriravikTariffs(dataset: OrderPriravikTariffsDataset) : OrderPriravikTariffsDataset {
        val tariff = dataset.tariffs?.firstOrNull()
        val carrier = tariff?.carriers?.firstOrNull()

        orderInteractor.setTariff(
            tariffs = tariff?.let { arrayListOf(tariff) },
            carrier = carrier,
            resetCarrier = false
        )

        return getOrderPriravikTariffsDataset(orderRepository.observeCurrentCity().value)
    }

    /**
     * Only the first tariff of each list is compared. If neither the old nor the new one has
     * routeMeta, the order is left untouched.
     */
    private fun applyTariffChanges(order: Order, oldTariffsSet: List<Tariff>, tariffsSet: List<Tariff>) {
        val oldTariff = oldTariffsSet.firstOrNull()
        val tariff = tariffsSet.firstOrNull()
        // Drops the first two route points. For a route of four points, the last two become
        // services.
        val route = order.routeList.drop(2)
        if (tariff?.routeMeta == null && oldTariff?.routeMeta == null) {
            return
        }
        orderInteractor.clearOrder()
        // When neither tariff is a courier, the order is cleared and the flow controller is reset,
        // with no blocking.
        if (oldTariff?.isCourier != true && tariff?.isCourier != true) {
            belroMexManager.reset()
            return
        }
        orderInteractor.setBlocked(true)

        orderInteractor.setServices(route)
    }

    private suspend fun updateTariffs(context: Context?) {
        // Skipping the cancel when tariffsJob is the current job lets a retry started from
        // recoverFromUpdateError call this method without cancelling itself.
        if (tariffsJob !== currentCoroutineContext()[Job]) tariffsJob?.cancel()
        // While tariffs are still updating or not yet loaded, nothing is published. The flags stay
        // raised, and the error handler registered here drives recovery.
        if (tariffsInteractor.observeTariffs().value == true || !tariffsInteractor.isLoaded) {
            tariffsInteractor.autoUpdate = false
            _updating.setValueOrPost(true)
            _loading.setValueOrPost(true)
            tariffsInteractor.addErrorHandler { handleUpdateError(context, it) }
        } else if (tariffsInteractor.observeTariffs().value != true) {
            if (isTaxsee(buildConfiguration)) {
                var dataset = getOrderPriravikTariffsDataset(orderRepository.observeCurrentCity().value)
                if (dataset.selectedTariff == null) {
                    dataset = reloadPriravikTariffs(dataset)
                }
                // Switching to Main makes setValueOrPost assign synchronously, so the dataset is
                // visible before the flags are cleared below.
                withContext(Dispatchers.Main) {
                    _priravikDataset.setValueOrPost(dataset)
                }
            } else {
                var dataset = getOrderTariffsDataset(orderRepository.observeCurrentCity().value)
                // An empty selection is replaced with the category's first tariff. The order-based
                // flavour instead checks the selected tariff itself.
                if (dataset.selectedTariffsIds.isNullOrEmpty()) {
                    dataset = reloadOrderTariffs(dataset)
                }
                withContext(Dispatchers.Main) {
                    _dataset.setValueOrPost(dataset)
                }
            }
            withContext(Dispatchers.Main) {
                _updating.setValueOrPost(false)
                _loading.setValueOrPost(false)
            }
        }
    }

    private fun handleUpdateError(context: Context?, throwable: Throwable?) {
        tariffsJob?.cancel()
        // The recovery runs on Main, so the reads and writes of _updating in
        // recoverFromUpdateError all happen on the main thread.
        tariffsJob = launch(Dispatchers.Main) {
            recoverFromUpdateError(context, throwable)
        }
    }

    private suspend fun recoverFromUpdateError(context: Context?, throwable: Throwable?) {
        // If an earlier path has already cleared _updating, the error is ignored.
        if (_updating.value != true) {
            return
        }
        // A null throwable means the load ended without a usable selection. The tariff is cleared
        // and a dataset is built from whatever loaded.
        if (throwable == null) {
            orderInteractor.setTariff(null, null, false)
            if (isTaxsee(buildConfiguration)) {
                val dataset = getOrderPriravikTariffsDataset(orderRepository.observeCurrentCity().value)
                _priravikDataset.setValueOrPost(dataset)
            } else {
                val dataset = getOrderTariffsDataset(orderRepository.observeCurrentCity().value)
                _dataset.setValueOrPost(dataset)
            }
        } else {
            // Retry after a pause
            delay(5000)
            updateTariffs(context)
            return
        }
        _updating.setValueOrPost(false)
        _loading.setValueOrPost(false)
    }
}

// Sets the value directly on the main thread and posts it from any other thread
private inline fun <T> MutableLiveData<T>.setValueOrPost(value: T) {
    // A posted value reaches LiveData.value only later on the main thread, so callers that read
    // value right after an off-main write still see the old value.
    if (Looper.getMainLooper().isCurrentThread) {
        this.value = value
    } else {
        postValue(value)
    }
}

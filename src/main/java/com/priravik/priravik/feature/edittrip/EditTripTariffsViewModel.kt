/*
 * Drives the tariff step of editing an existing trip. init(context) collects the editable trip
 * from EventSource, and each OrderStatus loads the tariff categories. A non-empty result publishes
 * either a generic TripSearchFilter or, for the main brand, a carrier-aware TripSearchSelection.
 * An empty result keeps loading on and waits for the repository's error handler. tariffsReady is a
 * MediatorLiveData over both datasets that reports whether an agreement is required, while
 * setTariffs edits a cloned trip and emits it back through EventSource, which re-runs the whole
 * chain.
 */
package com.priravik.priravik.feature.edittrip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.phone.AppUtils
import com.priravik.priravik.data.EventSource
import com.priravik.priravik.domain.interactor.ProfileInteractor
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel.OnTariffSelectedListener
import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.TripBase as GenericOrderInfo
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TripSearchFilter
import com.priravik.priravik.struct.TripSearchSelection
import com.priravik.priravik.utils.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.logging.logDebugWithSimpleName
import app.dto6.OrderStatus
import app.parameters.BooleanParameterProvider
import app.storage.KeyValueStore
import app.vendor.VendorInfo
import app.vendor.isMainBrand as isTaxsee

/**
 * Call init(context) once after creation; until then no dataset is published and tariffsReady
 * stays unset.
 */
@HiltViewModel
class EditTripTariffsViewModel @Inject constructor(
    private val buildConfiguration: VendorInfo,
    private val editableTripRepository: EventSource,
    private val editableTripInteractor: ProfileInteractor,
    private val tripsInteractor: TripInteractor,
    private val tariffsInteractor: TariffRepository,
    private val getBooleanSystemParameterUseCase: BooleanParameterProvider,
    private val memoryCache: KeyValueStore,
) : BaseViewModel() {

    /**
     * Set only when the build is not the main brand.
     */
    private val _tariffsDataset = MutableLiveData<TripSearchFilter>()
    val tariffsDataset: LiveData<TripSearchFilter> = _tariffsDataset

    /**
     * Set only for the main brand; holds the first category's tariffs narrowed to the trip's
     * carrier.
     */
    private val _priravikTariffs = MutableLiveData<TripSearchSelection>()
    val priravikTariffs: LiveData<TripSearchSelection> = _priravikTariffs

    /**
     * Always set to the same value as loading: true while the tariff list is empty, false once a
     * dataset is published.
     */
    private val _nextEnabled = MutableLiveData<Boolean>()
    val nextEnabled: LiveData<Boolean> = _nextEnabled

    /**
     * onUpdateTariffsError acts only while this is true, so a callback that arrives after data was
     * shown does nothing.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * Recomputed from whichever source changed last; true means the current selection needs the
     * agreement.
     */
    private val _tariffsReady: MediatorLiveData<Boolean> = MediatorLiveData()
    val tariffsReady: LiveData<Boolean> = _tariffsReady


    /**
     * Baseline of tariff ids taken on the first evaluation where both ids and tariffs are
     * non-empty; later selections are compared against it.
     */
    private val originalSelectedTariffs = mutableListOf<Int?>()

    /**
     * The agreement is required when a rent tariff is among the selected ones,
     * the category is not "CAR" and the selection differs from the original one
     */
    private fun isAgreementRequired(selectedTariffs: List<Int?>?, tariffList: List<Tariff>?): Boolean {
        // toList copies the inputs, and orEmpty turns a null list into an empty one.
        val tariffIds = selectedTariffs?.toList().orEmpty()
        val tariffs = tariffList?.toList().orEmpty()
        // This lookup runs before the baseline below is filled, so on the first evaluation the id
        // passed is null.
        val selected = tariffsInteractor.getTariffById(originalSelectedTariffs.firstOrNull())

        logDebugWithSimpleName("originalSelectedTariffs $originalSelectedTariffs")
        logDebugWithSimpleName("selectedTariffs $tariffIds, tariffList [${tariffs.joinToString { "(${it.classId} ${it.name} isRent ${it.isRentAgreed()})" }}]")

        return if (tariffs.isNotEmpty() && tariffIds.isNotEmpty()) {
            // The first non-empty selection becomes the baseline; with [3] first, a later [5]
            // differs from it while [3] again does not.
            if (originalSelectedTariffs.isEmpty()) {
                originalSelectedTariffs += tariffIds
            }
            val isRent = tariffs.find { it.isRentAgreed() && tariffIds.contains(it.classId) } != null
            val involvedRentTariff = isRent
            val tariff = selected

            // All four must hold: a rent-agreed tariff is selected, the baseline tariff's code is
            // not CAR, the ids differ from the baseline, and the system flag is on (default
            // false).
            involvedRentTariff && tariff?.code != "CAR" && !AppUtils.listsEqual(originalSelectedTariffs, tariffIds) && getBooleanSystemParameterUseCase.getBoolean("AGREEMENT_UNDER_CREATE_ORDER_BUTTON", false)
        } else {
            false
        }
    }

    /**
     * Only OrderStatus trips are handled; the route is prepared with the trip's tariffs before
     * emitting, and the emission reaches init's collector, which reloads the datasets.
     */
    private suspend fun saveTrip(item: GenericOrderInfo) {
        when (item) {
            is OrderStatus -> {
                tripsInteractor.prepareRoute(
                    item,
                    editableTripInteractor.getTariffsForOrder(item).toMutableList(),
                    true,
                )
                editableTripRepository.emitEvent(item)
            }
            else -> {
            }
        }
    }

    /**
     * Each source writes tariffsReady directly, so its value reflects the dataset that updated
     * most recently.
     */
    init {
        _tariffsReady.addSource(tariffsDataset) {
            onTariffsDatasetChanged(it)
        }

        _tariffsReady.addSource(priravikTariffs) {
            onPriravikTariffsChanged(it)
        }
    }

    private fun onTariffsDatasetChanged(trip: TripSearchFilter) {
        _tariffsReady.value = isAgreementRequired(trip.pointIds, trip.serviceInfo?.tariffs)
    }

    private fun onPriravikTariffsChanged(trip: TripSearchSelection) {
        // A Priravik selection holds one seat, so it is wrapped as a single-id list (an element may
        // be null).
        _tariffsReady.value = isAgreementRequired(listOf(trip.seatInfo?.classId), trip.orderInfos)
    }

    /**
     * Collection runs in the ViewModel's scope; the empty catch absorbs an upstream exception,
     * after which no further trips are collected.
     */
    fun init(context: Context) {
        editableTripRepository.get().onEach { event: GenericOrderInfo? ->
            when (event) {
                is OrderStatus -> updateTariffs(
                    context,
                    event,
                )
                else -> {
                }
            }
        }.catch {

        }.launchIn(this)
    }

    /**
     * An empty list means tariffs are not available yet: loading turns on and an error handler is
     * registered whose callback either publishes the data or retries.
     */
    private suspend fun updateTariffs(applicationContext: Context, trip: OrderStatus) {
        val tariffs: List<TariffCategory> = tariffsInteractor.loadTariffs()

        if (tariffs.isEmpty()) {
            _loading.value = true
            _nextEnabled.value = true
            tariffsInteractor.addErrorHandler { throwable: Throwable? ->
                onUpdateTariffsError(
                    applicationContext,
                    trip,
                    throwable,
                )
            }
        } else {
            _loading.value = false
            _nextEnabled.value = false

            // The main brand gets the carrier-aware selection; other builds get the generic
            // filter.
            if (!buildConfiguration.isTaxsee) {
                _tariffsDataset.value = getTariffsDatasetData(trip)
            } else {
                _priravikTariffs.value = getPriravikTariffsDatasetData(trip)
            }
        }
    }

    private fun onUpdateTariffsError(
        applicationContext: Context,
        trip: OrderStatus,
        error: Throwable?,
    ) {
        // Runs on Main because LiveData values are set here.
        launch(Dispatchers.Main) {
            if (_loading.value != true) return@launch

            if (error == null) {
                if (buildConfiguration.isTaxsee) {
                    _priravikTariffs.value = getPriravikTariffsDatasetData(trip)
                } else {
                    _tariffsDataset.value = getTariffsDatasetData(trip)
                }

                _loading.value = false
                _nextEnabled.value = false
            } else {
                // Retry loading after a pause
                delay(5000L)
                // After the five-second pause, updateTariffs loads again and either publishes the
                // data or registers a handler once more.
                updateTariffs(applicationContext, trip)
            }
        }
    }

    /**
     * The trip's first tariff id selects the service info; search is allowed only when
     * allowedOrderChanges exists and reports isAllowed.
     */
    private suspend fun getTariffsDatasetData(trip: OrderStatus): TripSearchFilter {
        val tariffs: List<TariffCategory> = tariffsInteractor.loadTariffs()
        val pointIds = trip.tariffIds
        val serviceInfo = tariffsInteractor.getTariffById(pointIds?.firstOrNull())
        val searchAllowed = trip.allowedOrderChanges?.isAllowed ?: false

        return TripSearchFilter(
            clientInfos = tariffs,
            pointIds = pointIds,
            serviceInfo = serviceInfo,
            isSearchAllowed = searchAllowed,
        )
    }

    /**
     * Only the first category is used, and the carrier is taken only from the selected seat's
     * carriers.
     */
    private suspend fun getPriravikTariffsDatasetData(trip: OrderStatus): TripSearchSelection {
        val taxsees: List<TariffCategory> = tariffsInteractor.loadTariffs()
        val tariffs = taxsees.firstOrNull()
            ?.tariffs
            ?.filter { trip.carrierId < 0 || it.hasCarrier(trip.carrierId) }
        // The seat is the first remaining tariff whose classId the trip already holds; it is null
        // when none match.
        val selectedSeat = tariffs?.firstOrNull { trip.tariffs?.contains(it.classId) == true }

        val seatInfo = selectedSeat?.carriers?.firstOrNull { it.carrierId == trip.carrierId }
        val searchAllowed = trip.allowedOrderChanges?.isAllowed ?: false

        return TripSearchSelection(
            orderInfos = tariffs,
            seatInfo = selectedSeat,
            carrier = seatInfo,
            isSearchAllowed = searchAllowed,
        )
    }

    /**
     * Returns a clone so edits made before saveTrip do not change the value the event source
     * holds.
     */
    private fun getEditableTrip(): OrderStatus? {
        return (editableTripRepository.get().value as? OrderStatus)?.clone()
    }

    /**
     * Looks only at the first tariff of each list; true when either has routeMeta.
     */
    private fun hasCarrierInTariffs(currentTariffsIds: List<Int>, newTariffsIds: List<Int>): Boolean {
        val currentHasCarriers = tariffsInteractor.getTariffsByIds(currentTariffsIds).firstOrNull()?.routeMeta != null
        val newHasCarriers = tariffsInteractor.getTariffsByIds(newTariffsIds).firstOrNull()?.routeMeta != null
        return currentHasCarriers || newHasCarriers
    }

    /**
     * Returns without effect when no OrderStatus trip is held; otherwise edits a clone and saves
     * it.
     */
    suspend fun setTariffs(tariffs: List<Tariff>?, carrier: Carrier?) {
        val viewModel = this
        val trip: OrderStatus = getEditableTrip() ?: return
        val selectedTariffs: ArrayList<Int>? = tariffs?.mapNotNullTo(ArrayList()) { it.classId }
        val hasCarrierInTariffs = viewModel.hasCarrierInTariffs(trip.tariffs.orEmpty(), selectedTariffs.orEmpty())
        // Compares against the trip's tariffs before they are replaced below, so this must stay
        // ahead of the assignment.
        val recreate: Boolean = !Tariff.haveSameClassIds(editableTripInteractor.getTariffsForOrder(trip), tariffs)
        if (recreate) {
            trip.deliveryInfo = null
        }
        trip.tariffs = selectedTariffs
        // No carrier is stored as -1, which the carrier filter and matchesCarrier treat as any
        // carrier.
        trip.carrierId = carrier?.carrierId ?: -1
        // Read after the new ids are set, so the services come from the newly selected first
        // tariff and are merged with the trip's options.
        val services = editableTripInteractor.getTariffsForOrder(trip).firstOrNull()?.getServices()
        val mergedServices = DisplayUtils.mergeServiceItems(services, trip.optionsAll, true)
        trip.mergeServicesEx(mergedServices, isClear = true)
        // Route entries are dropped when the old or the new first tariff carries routeMeta.
        if (hasCarrierInTariffs) {
            trip.routeEx.clear()
        }

        viewModel.saveTrip(trip)
    }

    suspend fun getTariffsPanel(
        pair: TariffCategory?,
        listener: OnTariffSelectedListener,
    ): TariffsPanel? {
        val trip = getEditableTrip() ?: return null

        // Keep a copy of the trip for the panel
        memoryCache.put("ORDER_OBJECT", trip.clone())

        // The clone is already cached when this returns null because the category is null or has
        // no code.
        val id = pair?.code ?: return null

        // The panel gets the trip's end time, the category code and the class ids of the trip's
        // current tariffs.
        return TariffsPanel.create(
            listener,
            trip.endTimestamp,
            id,
            editableTripInteractor.getTariffsForOrder(trip).map { it.classId }.toMutableList(),
            tariffsInteractor.isEmpty,
        )
    }

    suspend fun getPriravikTariffsPanel(
        tariff: Tariff?,
        onCarrierSelected: (carrier: Carrier) -> Unit,
    ): PriravikCarriersPanel? {
        val selectedTariff: Tariff = tariff ?: return null

        val trip: OrderStatus = getEditableTrip() ?: return null

        // Keeps only carriers with the trip's current carrier id; with a negative id none match.
        val carriers = selectedTariff.carriers?.filter { it.carrierId == trip.carrierId }
            .orEmpty()

        // Exactly one match is applied at once and no panel is returned; zero or several matches
        // open the panel.
        if (carriers.size == 1) {
            setTariffs(listOf(selectedTariff), carriers.firstOrNull())
            return null
        }

        // Keep a copy of the trip for the panel
        memoryCache.put("ORDER_OBJECT", trip.clone())

        return PriravikCarriersPanel.create(
            selectedTariff,
            editableTripInteractor.isTripCompleted(trip),
            tariffsInteractor.isEmpty,
            onCarrierSelected,
            { carrier: Carrier -> matchesCarrier(trip, carrier) },
        )
    }

    /**
     * A negative trip carrierId matches every carrier: trip -1 with carrier 7 gives true, trip 4
     * with carrier 7 gives false.
     */
    private fun matchesCarrier(trip: OrderStatus, carrier: Carrier): Boolean {
        return carrier.carrierId == trip.carrierId || trip.carrierId < 0
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the baseline means a fresh evaluation would take a new snapshot.
        originalSelectedTariffs.clear()
    }
}

/*
 * Mirrors the current trip from an EventSource flow into LiveData for a route-editing screen, and
 * writes the user's edits back into that source. The init block collects the flow and sends every
 * OrderStatus trip through updateRoute. updateRoute splits the built route items into the first
 * item (the origin) and the rest (destinations), then sets each LiveData. Every edit method
 * follows the same steps: take a clone of the current value with getTripEx, change it, and pass it
 * to saveTrip, which prepares the route against the trip's tariffs and emits it. Panel factories
 * read the same clone to fill their arguments.
 */
package com.priravik.priravik.feature.route

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import route.adapter.RouteAdapterItem
import app.address.model.RouteAddress
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.usecase2.IsUserAuthorizedUseCase
import app.city.usecase.CheckPointAndChangeCityUseCase
import com.priravik.priravik.data.EventSource
import com.priravik.priravik.domain.interactor.ProfileInteractor
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.address_search.AddressSearchArguments
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.EditRoutePanelConfig
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.utils.DisplayUtils
import app.phone.AppUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.language2.LanguageManager
import app.mapping.EntityMapper
import braritix.ParcelableSelection
import app.dto6.OrderStatus
import orderui.buildItemsFromOrder
import app.parameters.BooleanParameterProvider
import app.parameters.IntParameterProvider
import app.platform.DeeplinkLauncher
import app.ui.route.FromRoutePointContent
import app.ui.route.ToRoutePointContent
import app.route.point.RoutePoint
import app.storage.KeyValueStore
import core.stringmanager.StringManager
import app.user.DebugUserProvider

/**
 * Extends RoutePresenter and hands it the two system parameter providers. Each observe override
 * returns one of the read-only LiveData fields below. Only updateRoute writes those fields, except
 * scrollBottom, which updateDeliveryState also posts.
 */
@HiltViewModel
class TripRoutePointsViewModel @Inject constructor(
    private val stringManager: StringManager,
    private val repository: EventSource,
    private val editableTripInteractor: ProfileInteractor,
    private val tripsInteractor: TripInteractor,
    private val authInteractor: TripsInteractor,
    private val tariffsInteractor: TariffRepository,
    private val getUserUseCase: DebugUserProvider,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val checkPointAndChangeCityUseCase: CheckPointAndChangeCityUseCase,
    private val memoryCache: KeyValueStore,
    private val languageHandler: LanguageManager,
    getBooleanSystemParameterUseCase: BooleanParameterProvider,
    getIntSystemParameterUseCase: IntParameterProvider
) : RoutePresenter(getBooleanSystemParameterUseCase, getIntSystemParameterUseCase) {

    /**
     * Each pair is a private MutableLiveData plus the read-only view that the observe overrides
     * expose. The names do not match the getters: isValidRoute backs observeRouteLoading,
     * indexForEdit backs observeAddressEditable, switchPoints backs observeMeetPointsEnabled,
     * notification backs observeRouteHints, allowSenderPoint backs observeDeliveryEnabled,
     * scrollBottom backs observeRouteOptions, showServicesPanel backs observePanelVisible and
     * endIndexCount backs observeRouteStep.
     */
    private val _validRoute = MutableLiveData<Boolean>()
    private val isValidRoute: LiveData<Boolean> = _validRoute

    private val _fromRouteInfo = MutableLiveData<FromRoutePointContent>()
    private val fromRouteInfo: LiveData<FromRoutePointContent> = _fromRouteInfo

    private val _routeTitles = MutableLiveData<Pair<CharSequence, CharSequence>>()
    private val routeTitles: LiveData<Pair<CharSequence, CharSequence>> = _routeTitles

    private val _indexForEdit = MutableLiveData<Boolean>()
    private val indexForEdit: LiveData<Boolean> = _indexForEdit

    private val _showServicesPanel = MutableLiveData<Boolean>()
    private val showServicesPanel: LiveData<Boolean> = _showServicesPanel

    private val _scrollBottom = MutableLiveData<ToRoutePointContent>()
    private val scrollBottom: LiveData<ToRoutePointContent> = _scrollBottom

    private val _switchPoints = MutableLiveData<Boolean>()
    private val switchPoints: LiveData<Boolean> = _switchPoints

    private val _endIndexCount = MutableLiveData<Int>()
    private val endIndexCount: LiveData<Int> = _endIndexCount

    private val _notification = MutableLiveData<Pair<CharSequence, CharSequence>>()
    private val notification: LiveData<Pair<CharSequence, CharSequence>> = _notification

    private val _allowSenderPoint = MutableLiveData<Boolean>()
    private val allowSenderPoint: LiveData<Boolean> = _allowSenderPoint

    init {
        // Each emitted trip rebuilds every LiveData below. An error thrown by updateRoute is
        // swallowed for that trip only, so later emissions are still observed.
        repository.get()
            .onEach {
                // CancellationException is rethrown before the generic catch, so cancelling
                // viewModelScope still stops the collection instead of being swallowed like other
                // errors.
                try {
                    updateRoute(it)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                }
            }
            .catch { }
            .launchIn(viewModelScope)
    }

    /**
     * Read from memoryCache under "CURRENCY" on every access, so a changed value is picked up the
     * next time items are built. A missing value becomes an empty string.
     */
    private val currency: String
        get() = memoryCache.get("CURRENCY")?.toString().orEmpty()

    /**
     * Edit methods change the result of clone() rather than the value the repository holds. The
     * repository's value only changes when saveTrip emits. Any other type of value yields null,
     * which every caller treats as "no trip".
     */
    private fun getTripEx(): TripBase? {
        val trip = repository.get().value
        return if (trip is OrderStatus) trip.clone() else null
    }

    /**
     * Prepares the route with the trip's tariffs before emitting, so the trip passed to emitEvent
     * already carries the prepared route. Values that are not OrderStatus are ignored.
     */
    private suspend fun saveTrip(trip: TripBase?) {
        if (trip !is OrderStatus) return

        val tariffs = editableTripInteractor.getTripTariffs(trip)
        tripsInteractor.prepareRoute(trip, tariffs.toMutableList(), false)
        repository.emitEvent(trip)
    }

    /**
     * The first built item is treated as the origin and all later items as destinations. Every
     * LiveData is rebuilt from this one trip.
     */
    private suspend fun updateRoute(trip: TripBase?) {
        if (trip !is OrderStatus) return

        val metaData = tariffsInteractor.getTariffsByIds(trip.tariffs)
        val routeMeta = metaData.firstOrNull()?.getRouteMeta() != null
        val items = buildItemsFromOrder(trip, currency, editableTripInteractor.getTripTariffs(trip).firstOrNull())
        val field = items.firstOrNull()
        // subList(1, size) throws when items is empty, and runCatching turns that into null. With
        // exactly one item it yields an empty list, so destFields is null only when no items were
        // built.
        val destFields = runCatching {
            items.subList(1, items.size)
        }.getOrNull()
        val destFirst = destFields?.firstOrNull()
        val destLast = destFields?.lastOrNull()
        // The route is marked valid when an origin item exists and its meta is either absent or
        // has visibleForCreate set.
        _validRoute.value = field != null && (field.meta?.visibleForCreate ?: true)
        _fromRouteInfo.value = FromRoutePointContent(
            field?.getLabelForIndex(getUserUseCase.applyDebugOverrides().location?.placeId).orEmpty(),
            field?.getLabel(false).orEmpty(),
            field?.displayName.orEmpty(),
            field?.isPointDataMissing ?: false,
            routeMeta
        )

        // Elvis binds tighter than &&, so this reads as (hasMeetHint ?: true) && pointData !=
        // null. An origin without meta is editable once it has point data; one with hasMeetHint
        // false never is.
        _indexForEdit.value = field?.meta?.hasMeetHint ?: true && field?.pointData != null
        _routeTitles.value = field?.meta?.meetHint.orEmpty() to DisplayUtils.getPointAddress(trip.deliveryInfo, field, 0).orEmpty()

        // Counts only the destinations that have point data. It is 0 when destFields is null or
        // when every destination is empty.
        val itemCountInArray = destFields?.count { it.pointData != null } ?: 0
        // When a first destination exists but none of the destinations is filled, that
        // destination's short label replaces the joined address line.
        val replaceWord = if (destFirst != null && itemCountInArray == 0) destFirst.getShortLabel() else null

        // Otherwise the formatted addresses of the filled destinations are joined with arrows. For
        // example, three destinations with two filled give two addresses, and itemCountInArray
        // becomes 2.
        val routePoint = replaceWord ?: AppUtils.joinWithArrows(
            destFields?.mapNotNull { it.pointData?.formatAddress(getUserUseCase.applyDebugOverrides().location?.placeId) }
        )
        // The label caption is shown only when exactly one destination is filled. With two filled,
        // as above, it stays empty.
        val caption = if (itemCountInArray == 1 && destFirst != null) destFirst.getLabel(false).orEmpty() else ""
        val caption2 = destFirst?.displayName.orEmpty()

        _showServicesPanel.value = destFields?.isNotEmpty() ?: false
        _scrollBottom.value = ToRoutePointContent(routePoint, caption, caption2, itemCountInArray, routeMeta, false)
        // Without order change rules, editing is allowed; with them, only when explicitly permitted
        _switchPoints.value = itemCountInArray > 0 && destLast?.meta == null &&
            (if (trip.allowedOrderChanges != null) trip.allowedOrderChanges?.allowPointEdit == true else true)
        _endIndexCount.value = itemCountInArray
        // Parses as (hasMeetHint ?: false) && count == 1, so the flag is false when the first
        // destination has no meta.
        _allowSenderPoint.value = destFirst?.meta?.hasMeetHint ?: false && itemCountInArray == 1
        // Same pair shape as routeTitles, but built from the first destination and passed index 1
        // where the origin line passes 0.
        _notification.value = destFirst?.meta?.meetHint.orEmpty() to DisplayUtils.getPointAddress(trip.deliveryInfo, destFirst, 1).orEmpty()
    }

    /**
     * Without an OrderStatus trip, the panel gets null arguments and a callback that does nothing.
     */
    override suspend fun openDeliveryOptions(item: RoutePoint?): DeliveryOptionsPanel {
        val tripEx = getTripEx()
        if (tripEx !is OrderStatus) {
            return DeliveryOptionsPanel.newInstance(
                null,
                null,
                null,
                object : DeliveryOptionsPanel.DeliveryOptionsCallback {
                    override fun deliveryOptionsFinished(message: String?, options: List<Option>?) {
                    }
                }
            )
        }

        val itemTitle: String? = tripEx.deliveryInfo?.info
        // An item that is passed in supplies its own meta title. Otherwise the first built item
        // whose meta type is "delivery" supplies it, or null if there is none.
        val itemSubTitle: String? = if (item != null) {
            item.meta?.title
        } else {
            val items = buildItemsFromOrder(tripEx, currency, editableTripInteractor.getTripTariffs(tripEx).firstOrNull())
            items.firstOrNull { it.meta?.type == "delivery" }?.meta?.title
        }
        return DeliveryOptionsPanel.newInstance(itemTitle, itemSubTitle, tripEx.optionsAll?.let { ArrayList(it) }, object :
            DeliveryOptionsPanel.DeliveryOptionsCallback {
            override fun deliveryOptionsFinished(message: String?, options: List<Option>?) {
                // The callback launches a coroutine on the view model because the save methods
                // suspend.
                this@TripRoutePointsViewModel.launch {
                    // Nothing is saved when both values are null. If only options come back, the
                    // comment is still written as an empty string before each option is applied in
                    // order.
                    if (message != null || options != null) {
                        saveRouteComment(message.orEmpty())
                        options?.forEach { option ->
                            applyDeliveryOption(option)
                        }
                    }
                }
            }
        })
    }

    /**
     * Passes the panel the non-null route points plus rules deciding, per index, whether a point
     * may be changed. With no trip, it gets an empty list and a config holding only the place id.
     */
    override suspend fun openEditRoute(listener: EditRoutePanel.Listener?): EditRoutePanel {
        val tripEx = getTripEx()
        return if (tripEx is OrderStatus) {
            // mapNotNull drops null entries, such as a cleared origin, so panel indices refer to
            // this compacted list and not to routeEx positions.
            val routeEntities = ArrayList<RouteAddress>(tripEx.routeEx.mapNotNull { it?.let { entity -> EntityMapper.toEntity(entity) } })
            // Both lambdas apply the same rule: the last index uses endPointAllowed and every
            // other index uses midPointAllowed, with true when the rules or the field are absent.
            // With three entities, index 2 is the end point and indices 0 and 1 are mid points.
            val options = EditRoutePanelConfig(getUserUseCase.applyDebugOverrides().location?.placeId, { index ->
                if (index == routeEntities.size - 1) {
                    tripEx.allowedOrderChanges?.endPointAllowed ?: true
                } else {
                    tripEx.allowedOrderChanges?.midPointAllowed ?: true
                }
            }, { index ->
                if (index == routeEntities.size - 1) {
                    tripEx.allowedOrderChanges?.endPointAllowed ?: true
                } else {
                    tripEx.allowedOrderChanges?.midPointAllowed ?: true
                }
            }, tripEx.allowedOrderChanges?.allowPointEdit ?: true)

            EditRoutePanel.newInstance(options, routeEntities, listener)
        } else {
            EditRoutePanel.newInstance(EditRoutePanelConfig(getUserUseCase.applyDebugOverrides().location?.placeId), ArrayList(), listener)
        }
    }

    override fun observeRouteTitles(): LiveData<Pair<CharSequence, CharSequence>> {
        return routeTitles
    }

    override fun observeAddressEditable(): LiveData<Boolean> {
        return indexForEdit
    }

    override fun observeRouteInfo(): LiveData<FromRoutePointContent> {
        return fromRouteInfo
    }

    override fun observeRouteLoading(): LiveData<Boolean> {
        return isValidRoute
    }

    override fun observeMeetPointsEnabled(): LiveData<Boolean> {
        return switchPoints
    }

    override fun observeRouteHints(): LiveData<Pair<CharSequence, CharSequence>> {
        return notification
    }

    override fun observeDeliveryEnabled(): LiveData<Boolean> {
        return allowSenderPoint
    }

    override fun observeRouteOptions(): LiveData<ToRoutePointContent> {
        return scrollBottom
    }

    override fun observePanelVisible(): LiveData<Boolean> {
        return showServicesPanel
    }

    override fun observeRouteStep(): LiveData<Int> {
        return endIndexCount
    }

    /**
     * Without a trip, the panel is built for trip id 0 with no point data.
     */
    override suspend fun openMeetPoints(
        dropIndex: Int,
        comment: String,
        persName: String?,
        callback: MeetPointsPanel.BrariTixListener
    ): MeetPointsPanel {
        val tripEx = getTripEx()
        if (tripEx !is OrderStatus) {
            return MeetPointsPanel.FACTORY.newInstance(callback, ParcelableSelection.Trip(0), dropIndex, null)
        }

        // The boolean tells getBrariTixTitles whether dropIndex is the origin. Its pair fills the
        // two default comment arguments below.
        val defaultSenderComment = editableTripInteractor.getBrariTixTitles(tripEx, dropIndex == 0)
        // getOrNull gives a null item when dropIndex is past the built items. In that case the
        // caller's comment is used and no point data is passed.
        val pointId = buildItemsFromOrder(tripEx, currency, editableTripInteractor.getTripTariffs(tripEx).firstOrNull()).getOrNull(dropIndex)
        val senderComment = pointId?.meta?.meetHint ?: comment
        val recipientRequired = editableTripInteractor.isBrariTixNeeded(tripEx)
        val isAddressVisible = !editableTripInteractor.isBrariTixHidden(tripEx)
        val metaData = editableTripInteractor.getTripTariffs(tripEx)
        // Suggestions default to on unless the first tariff's route meta has a point at dropIndex
        // whose brariTixMeta turns them off.
        val showSuggestions = metaData.firstOrNull()?.getRouteMeta()?.points?.getOrNull(dropIndex)?.brariTixMeta?.useSuggestions ?: true

        return MeetPointsPanel.FACTORY.newInstance(callback, ParcelableSelection.Trip(tripEx.id), dropIndex, pointId?.pointData,
            senderComment, persName, recipientRequired, isAddressVisible, defaultSenderComment?.first, defaultSenderComment?.second,
            false, showSuggestions
        )
    }

    /**
     * recipientVisibility serves both as the index of the built item and as the third argument to
     * createArguments. With no trip, the arguments use trip id 0 and empty lists.
     */
    override suspend fun getSearchAddressDataBundle(context: Context?, recipientVisibility: Int, brariTix: RouteAdapterItem?): Bundle {
        val tripEx = getTripEx()
        if (tripEx !is OrderStatus) {
            return AddressSearchArguments.createArguments(stringManager, AddressSearchArguments.AddressSource.TripSource(0), recipientVisibility,
                null, ArrayList(), ArrayList(), null
            )
        }
        val mutableList = buildItemsFromOrder(tripEx, currency, editableTripInteractor.getTripTariffs(tripEx).firstOrNull())
        val routeInfo = mutableList.getOrNull(recipientVisibility)
        // map keeps null entries, unlike openEditRoute, so positions here line up with routeEx.
        val routeEntities = tripEx.routeEx.map { it?.let { entity -> EntityMapper.toEntity(entity) } }
        val metaData = editableTripInteractor.getTripTariffs(tripEx)
        return AddressSearchArguments.createArguments(stringManager, AddressSearchArguments.AddressSource.TripSource(tripEx.id), recipientVisibility,
            routeInfo, routeEntities, metaData, tripEx.driverPhone, brariTix?.title
        )
    }

    /**
     * The order is editable only when none of its tariffs has route meta. A null tariff list
     * counts as empty and returns true, while a missing trip returns false.
     */
    override fun isOrderEditable(): Boolean {
        val tripEx = getTripEx()
        if (tripEx !is OrderStatus) return false

        val metaData = tariffsInteractor.getTariffsByIds(tripEx.tariffs ?: emptyList())
        return metaData.firstOrNull { it.getRouteMeta() != null } == null
    }

    /**
     * A null entry at position stays null, because the safe call skips copy. Position must lie
     * within routeEx, since the assignment on the mutable copy needs an existing slot.
     */
    override suspend fun renameRoutePoint(position: Int, text: String?) {
        val tripEx = getTripEx()
        if (tripEx is OrderStatus) {
            val list = tripEx.routeEx.getOrNull(position)
            val point = list?.copy(comment = text)
            val mutableList = tripEx.routeEx.toMutableList()
            mutableList[position] = point
            saveTrip(tripEx.copy(routeEx = ArrayList(mutableList)))
        }
    }

    /**
     * Creates DeliveryInfo when it is absent, then overwrites only the sender pair or only the
     * recipient pair. A null name or phone clears the stored value.
     */
    override suspend fun saveRouteDetails(isSender: Boolean, name: String?, phone: String?) {
        val tripEx = getTripEx()
        if (tripEx is OrderStatus) {
            tripEx.deliveryInfo = tripEx.deliveryInfo ?: DeliveryInfo()
            if (isSender) {
                tripEx.deliveryInfo?.senderName = name
                tripEx.deliveryInfo?.senderPhone = phone
            } else {
                tripEx.deliveryInfo?.recipientName = name
                tripEx.deliveryInfo?.recipientPhone = phone
            }
            saveTrip(tripEx)
        }
    }

    override suspend fun isUserAuthorized(): Boolean {
        return isUserAuthorizedUseCase()
    }

    /**
     * Creates DeliveryInfo when needed, so a null message still saves a DeliveryInfo whose info is
     * null.
     */
    suspend fun saveRouteComment(message: String?) {
        val tripEx = getTripEx()
        if (tripEx is OrderStatus) {
            tripEx.deliveryInfo = tripEx.deliveryInfo ?: DeliveryInfo()
            tripEx.deliveryInfo?.info = message
            saveTrip(tripEx)
        }
    }

    /**
     * Nothing happens for an empty route or a negative position.
     */
    suspend fun setRoutePoint(position: Int, data: RouteAddress) {
        val tripEx = getTripEx()
        if (tripEx !is OrderStatus) return
        if (tripEx.routeEx.isEmpty() || position < 0) return

        // A position at or past the end appends a single point. For example, size 2 and position 5
        // add the point at index 2.
        if (position < tripEx.routeEx.size) {
            tripEx.routeEx[position] = EntityMapper.toModel(data)
        } else {
            tripEx.routeEx.add(EntityMapper.toModel(data))
        }

        // The first point may belong to another city
        if (position == 0) {
            // The city check runs before saveTrip, so the trip is emitted after any city change it
            // triggers.
            checkPointAndChangeCityUseCase.checkPointAndChangeCity(
                data.cityID,
                data.baseID,
                data.coordinate?.latitude,
                data.coordinate?.longitude
            )
        }
        saveTrip(tripEx)
    }

    /**
     * Does nothing until updateRoute has produced route content. postValue sets the title and
     * clears the subtitle asynchronously, and the next updateRoute overwrites this content again.
     */
    suspend fun updateDeliveryState(index: Int, item: ServiceRoutePoint) {
        val scrollBottom = _scrollBottom.value ?: return
        _scrollBottom.postValue(scrollBottom.copy(title = item.title.orEmpty(), subtitle = ""))
        if (item.removeRealPoint) {
            removeRoutePoint(index)
        }
    }

    /**
     * The return inside the inline runCatching lambda exits the whole method. Equal, negative or
     * out-of-range positions leave the trip unsaved, and any exception thrown inside, including
     * from saveTrip, is discarded.
     */
    override suspend fun updateRoutePoint(fromPos: Int, toPos: Int) {
        runCatching {
            val tripEx = getTripEx()
            if (tripEx is OrderStatus) {
                if (fromPos == toPos || fromPos < 0 || toPos < 0 || fromPos >= tripEx.routeEx.size || toPos >= tripEx.routeEx.size)
                    return

                val item = tripEx.routeEx.getOrNull(fromPos)
                if (item != null) {
                    // toPos counts in the list after removal. With size 4, moving 1 to 3 inserts
                    // at index 3 of the three remaining items, so the moved point ends up last.
                    tripEx.routeEx.removeAt(fromPos)
                    tripEx.routeEx.add(toPos, item)
                    saveTrip(tripEx)
                }
            }
        }
    }

    /**
     * Exceptions, such as an index out of range in removeAt, are discarded inside runCatching, and
     * nothing is saved.
     */
    override suspend fun removeRoutePoint(pointIndex: Int) {
        runCatching {
            val tripEx = getTripEx()
            if (tripEx is OrderStatus) {
                // The first point is cleared instead of removed
                if (pointIndex == 0) {
                    // Setting null keeps the list length and index positions. updateRoute then
                    // sees an origin item with no point data.
                    tripEx.routeEx[0] = null
                } else {
                    tripEx.routeEx.removeAt(pointIndex)
                }
                saveTrip(tripEx)
            }
        }
    }

    /**
     * Builds a route description from the first tariff, the user's phone id (0 when there is no
     * user info), both names, the route with nulls kept and the current language code. It opens
     * the result in a custom tab only when both the result and the context are non-null, and
     * always returns null.
     */
    override suspend fun getRouteSummary(context: Context?): String? {
        val tripEx = getTripEx()
        if (tripEx !is OrderStatus) return null

        val meta = editableTripInteractor.getTripTariffs(tripEx).firstOrNull()
        val id = authInteractor.getUserInfo()?.phoneId ?: 0L
        val name = authInteractor.getUserInfo()?.name
        val name1 = getUserUseCase.applyDebugOverrides().location?.name
        val routeEx2 = tripEx.routeEx
        val mutableList = routeEx2.map { it?.let { entity -> EntityMapper.toEntity(entity) } }
        val itemsFromTsRouteList = DisplayUtils.buildRouteDescription(meta, id, name, name1, mutableList, languageHandler.getCurrentLanguage().languageCode)
        if (itemsFromTsRouteList != null && context != null) {
            DeeplinkLauncher.openInCustomTab(context, itemsFromTsRouteList)
        }

        return null
    }

    /**
     * The index argument is ignored; the result is the trip's pointEditingAlert, or null without a
     * trip.
     */
    override suspend fun getRouteDistanceText(index: Int?): CharSequence? {
        val tripEx = getTripEx()
        return if (tripEx is OrderStatus) {
            tripEx.pointEditingAlert
        } else {
            null
        }
    }

    /**
     * A null option or a missing trip saves nothing. Otherwise the single option is merged with
     * the flag false, and the trip is saved.
     */
    suspend fun applyDeliveryOption(option: Option?) {
        val tripEx = getTripEx()
        if (tripEx is OrderStatus && option != null) {
            tripEx.mergeServicesEx(listOf(option), false)
            saveTrip(tripEx)
        }
    }

}

/*
 * Turns the order held by the repository into the route panel's display state, and sends the
 * user's route edits on to the interactors. The init block collects the repository flow; each
 * non-null order runs updateRoutePoints, which splits the built items into the first point and the
 * rest, derives every flag, and writes the private LiveData that the observe* overrides hand out.
 * The same pass cancels or restarts the quick-address load that feeds quickAddresses. The other
 * methods read the current order directly and build panels, bundles and intents, or forward edits.
 * Most of them cast the flow's current value to Order, so they need a non-null order there.
 */
package com.priravik.priravik.feature.route

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.address.model.RouteAddress
import app.mapping.toEntity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.usecase2.IsUserAuthorizedUseCase
import app.vendor.VendorInfo
import app.storage.KeyValueStore
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.domain.interactor.AddressInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.address_search.AddressSearchArguments
import com.priravik.priravik.feature.address_text_search.AddressTextSearchActivity
import com.priravik.priravik.feature.address_text_search.AddressTextSearchArguments
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.EditRoutePanelConfig
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.utils.DisplayUtils
import app.order.jointtrip.NewOrderController
import app.order.jointtrip.getJointTripText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import app.language2.LanguageManager
import app.platform.DeeplinkLauncher
import app.location2.LocationCenter
import route.adapter.RouteAdapterItem
import braritix.ParcelableSelection
import orderui.buildItems
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.map
import app.parameters.BooleanParameterProvider
import app.parameters.IntParameterProvider
import brarotor.BraroTorItem
import brarotor.BraroTorState
import app.res.StringIds
import app.result.Result
import app.ui.route.FromRoutePointContent
import app.ui.route.ToRoutePointContent
import app.route.point.RoutePoint
import core.stringmanager.StringManager
import app.phone.AppUtils
import app.user.DebugUserProvider

/**
 * The two parameter providers are only passed to RoutePresenter; booleanSystemParameterUseCase,
 * used below, comes from that base class.
 */
@HiltViewModel
class OrderRoutePointsViewModel @Inject constructor(
    private val locationCenter: LocationCenter,
    private val stringManager: StringManager,
    private val buildConfiguration: VendorInfo,
    private val authInteractor: TripsInteractor,
    private val orderInteractor: OrderInteractor,
    private val tariffsInteractor: TariffRepository,
    private val addressesInteractor: AddressInteractor,
    private val repository: NewLocalDataSource,
    private val getUserUseCase: DebugUserProvider,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val newOrderController: NewOrderController,
    private val memoryCache: KeyValueStore,
    private val languageHandler: LanguageManager,
    getIntSystemParameterUseCase: IntParameterProvider,
    getBooleanSystemParameterUseCase: BooleanParameterProvider,
) : RoutePresenter(getBooleanSystemParameterUseCase, getIntSystemParameterUseCase) {

    companion object {
        /**
         * Compared with each built item's meta type in openDeliveryOptions to find the delivery
         * point.
         */
        private const val DELIVERY_TYPE = "delivery"
    }

    /**
     * Each mutable LiveData below is written only in updateRoutePoints and exposed through its
     * read-only twin.
     */
    private val canSearchAddressesLiveData = MutableLiveData<Boolean>()
    private val canSearchAddresses: LiveData<Boolean> = canSearchAddressesLiveData

    private val routePanelLiveData = MutableLiveData<FromRoutePointContent>()
    private val routePanel: LiveData<FromRoutePointContent> = routePanelLiveData

    private val routeTitleLiveData = MutableLiveData<Pair<CharSequence, CharSequence>>()
    private val routeTitle: LiveData<Pair<CharSequence, CharSequence>> = routeTitleLiveData

    private val addButtonVisibleLiveData = MutableLiveData<Boolean>()
    private val isAddButtonVisible: LiveData<Boolean> = addButtonVisibleLiveData

    private val editableLiveData = MutableLiveData<Boolean>()
    private val editable: LiveData<Boolean> = editableLiveData

    private val routeInfoLiveData = MutableLiveData<ToRoutePointContent>()
    private val routeInfo: LiveData<ToRoutePointContent> = routeInfoLiveData

    private val meetPointsEnabledLiveData = MutableLiveData<Boolean>()
    private val meetPointsEnabled: LiveData<Boolean> = meetPointsEnabledLiveData

    private val pointsCountLiveData = MutableLiveData<Int>()
    private val pointsCount: LiveData<Int> = pointsCountLiveData

    private val secondPointTitleLiveData = MutableLiveData<Pair<CharSequence, CharSequence>>()
    private val secondPointTitle: LiveData<Pair<CharSequence, CharSequence>> =
        secondPointTitleLiveData

    private val deliveryEnabledLiveData = MutableLiveData<Boolean>()
    private val deliveryEnabled: LiveData<Boolean> = deliveryEnabledLiveData

    /**
     * Holds at most three suggested addresses for the first point; updateRoutePoints resets it to
     * a fresh BraroTorState whenever suggestions don't apply.
     */
    private val mutableQuickAddresses = MutableStateFlow(BraroTorState())
    val quickAddresses: StateFlow<BraroTorState> = mutableQuickAddresses.asStateFlow()
    /**
     * Keeps the latest load so the next updateRoutePoints can cancel it before deciding again, and
     * a slow old result can't overwrite newer state.
     */
    private var quickAddressesJob: Job? = null

    /**
     * Read from the cache on each access; a missing or non-String entry yields an empty string,
     * which is what buildItems then gets.
     */
    private val currency: String get() = memoryCache["CURRENCY"] as? String ?: ""

    init {
        // Null emissions are skipped, so the panel keeps its last state. The empty catch ends the
        // collection quietly on an upstream error, and no later order reaches updateRoutePoints.
        repository.observeCurrentCity().onEach {
            if (it != null) updateRoutePoints(it)
        }.catch { }.launchIn(viewModelScope)
    }

    /**
     * Returns null unless the first tariff is courier or delivery. Otherwise it gives the sender's
     * name and phone when isSender is true and the recipient's otherwise; openMeetPoints passes
     * index == 0 as isSender.
     */
    private fun getOrderAddressPair(isSender: Boolean): Pair<String?, String?>? {
        if (!isFirstPointSet()) return null

        val order = orderInteractor.orderSettings ?: return null
        return if (isSender) order.senderName to order.senderPhone else order.recipientName to order.recipientPhone
    }

    private fun needShowSuggestedAddresses(): Boolean {
        // Off when the parameter is absent.
        return booleanSystemParameterUseCase.getBoolean(
            "NEED_SHOW_SUGGESTED_ADDRESSES_ON_CREATE_ORDER",
            false
        )
    }

    private fun getCurrentLocation(): Location {
        // Fallback for loadQuickAddresses when no cached location exists; a user without a stored
        // location gives 0.0, 0.0.
        val user = getUserUseCase.applyDebugOverrides()
        return Location("").apply {
            latitude = user.location?.lat ?: 0.0
            longitude = user.location?.lon ?: 0.0
        }
    }


    private fun isFirstPointEmpty(): Boolean {
        // True only when the first tariff is any delivery; no tariffs gives false. openMeetPoints
        // uses the negation as stopAction.
        val order = repository.observeCurrentCity().value as Order
        return order.tariffs?.firstOrNull()?.isAnyDelivery ?: false
    }

    private fun isFirstPointSet(): Boolean {
        // True only when the first tariff is courier or delivery. It gates the meet panel's
        // contacts and address, and getOrderAddressPair.
        val order = repository.observeCurrentCity().value as Order
        return order.tariffs?.firstOrNull()?.isCourierOrDelivery ?: false
    }


    private fun isNewSearchAddressDesign(): Boolean {
        val order = repository.observeCurrentCity().value as Order
        // last() throws on an empty tariffTypes list, so this needs at least one type. The code
        // checked is that of the last type, not the first.
        val code = tariffsInteractor.getTariffById(order.tariffTypes.last())?.code.orEmpty()
        // All three must hold: the controller is on, either the parameter or the new order screen
        // is on, and the tariff code is "CAR". The bundle and the intent both ask this, so they
        // agree while the order is unchanged.
        return newOrderController.isEnabled()
            && (booleanSystemParameterUseCase.getBoolean(
            "NEW_DESIGN_SEARCH_ADDRESS",
            false
        ) || isNewDesignOrderScreenEnabled())
            && code == "CAR"
    }

    private fun loadQuickAddresses(pointData: RouteAddress) {
        val user = getUserUseCase.applyDebugOverrides()
        val currentCity = user.location?.id
        // The spinner shows only when no addresses are on screen yet, so a refresh keeps the old
        // items visible until the result arrives.
        quickAddressesJob = launch {
            mutableQuickAddresses.update {
                it.copy(isLoading = it.addresses.isEmpty())
            }

            val order = repository.observeCurrentCity().value as Order
            val tariffIds = order.tariffIds
            val result = addressesInteractor.getTextAddresses(
                1, "", currentCity, false,
                tariffIds?.toIntArray(),
                null,
                orderInteractor.order.guid,
                locationCenter.getCachedLocation() ?: getCurrentLocation(),
            )
            if (result is Result.Success) {
                // Drops any suggestion that matches the current point on both placeName and house,
                // then keeps the first three. Example: five results with one equal to the point
                // leave four, and three are shown.
                val addresses = result.data.filterNot {
                    it.placeName == pointData.placeName && it.house == pointData.house
                }.take(3).map { address ->
                    BraroTorItem(
                        title = address.formatAddress(currentCity).orEmpty(),
                        markerColor = runCatching { Color.parseColor(address.markerColor.orEmpty()) }.getOrDefault(
                            0
                        ),
                        routePointResponse = address,
                    )
                }
                mutableQuickAddresses.update { it.copy(isLoading = false, addresses = addresses) }
            } else if (result is Result.Failure) {
                // A failure clears the suggestions and stops the spinner.
                mutableQuickAddresses.update {
                    it.copy(isLoading = false, addresses = emptyList())
                }
            }
        }
    }


    private fun updateRoutePoints(order: Order) {

        // A tariff carrying route meta has a fixed route, and this pre-route state changes most of
        // the flags below.
        val currentRoute = order.tariffs.orEmpty().firstOrNull()?.getRouteMeta()
        val isPreRouteState = currentRoute != null

        val routePoints = order.buildItems(currency)


        // Items [A, B, C] give from = A, intermediate = [B, C], to = B and last = C. A single item
        // leaves intermediate empty and to and last null.
        val fromPoint = routePoints.firstOrNull()
        val intermediatePoints = routePoints.drop(1)
        val toPoint = intermediatePoints.firstOrNull()
        val lastPoint = intermediatePoints.lastOrNull()

        //check if has any filled point
        val hasAnyNonEmptyPoint =
            intermediatePoints.any { it.pointData != null } || order.serviceRoutePoints.values.any { it != null }


        // Search is off only when the new screen and the controller are on, nothing past the first
        // point is filled and there is no fixed route. Otherwise the first point's meta decides,
        // with true when it has no meta.
        val canSearchAddresses = if (
            isNewDesignOrderScreenEnabled()
                && newOrderController.isEnabled()
                && !hasAnyNonEmptyPoint
                && !isPreRouteState
        ) {
            false
        } else fromPoint?.meta?.visibleForCreate ?: true


        //fromPoint Quick address
        val currentPoint = fromPoint?.pointData
        // Cancelled before both branches, so a running load never finishes after the reset.
        quickAddressesJob?.cancel()
        // Suggestions need data in the first point, no fixed route, nothing filled after it, and
        // the parameter on.
        if (currentPoint != null && !isPreRouteState && !hasAnyNonEmptyPoint && needShowSuggestedAddresses()) {
            loadQuickAddresses(currentPoint)
        } else {
            mutableQuickAddresses.update {
                BraroTorState()
            }
        }

        // Must be written before isArrowPreferred, which reads this LiveData's value back in the
        // new-design case.
        canSearchAddressesLiveData.value = canSearchAddresses
        routePanelLiveData.value = FromRoutePointContent(
            fromPoint?.getLabelForIndex(getUserUseCase.applyDebugOverrides().location?.id) ?: "",
            fromPoint?.getLabel(false).orEmpty(),
            fromPoint?.displayName.orEmpty(),
            fromPoint?.isPointDataMissing ?: false,
            isPreRouteState,
        )

        // Shown when the first point is required (true without meta) and already has data.
        addButtonVisibleLiveData.value =
            (fromPoint?.meta?.isRequired ?: true) && fromPoint?.pointData != null
        routeTitleLiveData.value =
            fromPoint?.meta?.subtitle.orEmpty() to DisplayUtils.getPointAddress(
                order.deliveryInfo,
                fromPoint,
                0
            ).orEmpty()


        // Counts the filled points after the first, including the to point.
        val visibleIntermediatePoints = intermediatePoints.filter { it.pointData != null }.size
        // The to point is used as the single via point only when none of the later points is
        // filled.
        val singleViaPoint = if (visibleIntermediatePoints != 0) null else toPoint

        val titleInline = singleViaPoint?.getTitle()

        // Falls back from the to point's title, to service point 1's title, to the filled later
        // addresses joined by AppUtils.joinWithArrows. Example: B and C filled with no service
        // point 1 gives B's and C's formatted addresses joined in order.
        val singleViaPointTitle = titleInline ?:
        order.serviceRoutePoints[1]?.title ?: AppUtils.joinWithArrows(
            intermediatePoints.mapNotNull { point ->
                point.pointData?.formatAddress(
                    getUserUseCase.applyDebugOverrides().location?.id
                )
            }
        )

        // The to point's label is shown separately only when exactly one later point is filled and
        // no service point is set.
        val titleSeparate = if (
            visibleIntermediatePoints == 1 && order.serviceRoutePoints.values.filterNotNull().isEmpty()
        ) {
            toPoint?.getLabel(false).orEmpty()
        } else ""

        val toPointName = toPoint?.displayName.orEmpty()


        // False when the route has one point. The new design follows canSearchAddresses; the old
        // one always allows it. The result is published as editable, which observePanelVisible
        // returns.
        val isArrowPreferred = if (intermediatePoints.isNotEmpty()) {
            if (isNewDesignOrderScreenEnabled()) {
                canSearchAddressesLiveData.value == true
            } else true
        } else {
            false
        }

        editableLiveData.value = isArrowPreferred
        routeInfoLiveData.value = ToRoutePointContent(
            singleViaPointTitle,
            titleSeparate,
            toPointName,
            visibleIntermediatePoints,
            isPreRouteState,
            order.serviceRoutePoints[1] != null,
        )


        // Needs a filled later point, a last point with neither meta nor data, and no service
        // points. Example: [A, B, C] with B filled and C bare gives true; [A, B] with B filled
        // gives false, since B is last and has data.
        meetPointsEnabledLiveData.value = intermediatePoints.mapNotNull { it.pointData }.isNotEmpty() &&
                lastPoint?.meta == null &&
                lastPoint?.pointData == null &&
                order.serviceRoutePoints.values.filterNotNull().isEmpty()

        // Published through observeRouteStep.
        pointsCountLiveData.value = intermediatePoints.mapNotNull { it.pointData }.size

        // The to point must be required (false without meta), and exactly one later point may be
        // filled.
        deliveryEnabledLiveData.value =
            (toPoint?.meta?.isRequired ?: false) && visibleIntermediatePoints == 1
        secondPointTitleLiveData.value = toPoint?.meta?.subtitle.orEmpty() to
                DisplayUtils.getPointAddress(order.deliveryInfo, toPoint, 1).orEmpty()
    }

    override fun observeRouteTitles(): LiveData<Pair<CharSequence, CharSequence>> = routeTitle

    override fun observeAddressEditable(): LiveData<Boolean> {
        return isAddButtonVisible
    }

    /**
     * This returns the first-point panel content; observeRouteLoading returns the search flag,
     * observeAddressEditable the add-button flag, and observeRouteOptions the to-point content.
     */
    override fun observeRouteInfo(): LiveData<FromRoutePointContent> = routePanel

    override fun observeRouteLoading(): LiveData<Boolean> = canSearchAddresses

    override fun observeMeetPointsEnabled(): LiveData<Boolean> = meetPointsEnabled

    override fun observeRouteHints(): LiveData<Pair<CharSequence, CharSequence>> {
        return secondPointTitle
    }

    override fun observeDeliveryEnabled(): LiveData<Boolean> {
        return deliveryEnabled
    }

    override fun observeRouteOptions(): LiveData<ToRoutePointContent> {
        return routeInfo
    }

    override fun observePanelVisible(): LiveData<Boolean> {
        return editable
    }

    override fun observeRouteStep(): LiveData<Int> = pointsCount

    override suspend fun isUserAuthorized(): Boolean = isUserAuthorizedUseCase()

    override fun isOrderEditable(): Boolean {
        val order = orderInteractor.order
        // Reads orderInteractor.order, not the repository flow. Editable when no tariff has route
        // meta, which includes null tariffs.
        return order.tariffs?.firstOrNull { it.getRouteMeta() != null } == null
    }

    /**
     * Any throwable is swallowed, so callers can't tell a failed reorder from a successful one.
     * removeRoutePoint below behaves the same way.
     */
    override suspend fun updateRoutePoint(index: Int, id: Int) = try {
        orderInteractor.changePointOrder(index, id)
    } catch (_: Throwable) {
    }

    override suspend fun removeRoutePoint(id: Int) = try {
        orderInteractor.setTariffId(id)
    } catch (_: Throwable) {
    }

    // The meet point chosen in MeetPointsPanel: its text names the point, then the point is saved.
    suspend fun updateRoutePointAddress(position: Int, brariTix: String) = renameRoutePoint(position, brariTix)

    /**
     * Forwards uid as the name and externalId as the phone.
     */
    suspend fun updateRoutePointState(isFirstPoint: Boolean, uid: String?, externalId: String?) =
        saveRouteDetails(isFirstPoint, uid, externalId)

    override suspend fun renameRoutePoint(id: Int, label: String?) {
        orderInteractor.setPaymentOption(id, label)
    }

    // The meet point panel's contacts: the sender's at the first point, else the recipient's. The
    // interactor takes the phone first.
    override suspend fun saveRouteDetails(
        isSender: Boolean, name: String?, phone: String?
    ) {
        if (isSender) {
            orderInteractor.setRouteStop(phone, name)
        } else {
            orderInteractor.setAddress(phone, name)
        }
    }

    override suspend fun openEditRoute(listener: EditRoutePanel.Listener?): EditRoutePanel {
        // Needs a non-null current order; null route entries are dropped before they go to the
        // panel.
        val order = repository.observeCurrentCity().value as Order

        return EditRoutePanel.newInstance(
            EditRoutePanelConfig(
                getUserUseCase.applyDebugOverrides().location?.id
            ),
            ArrayList(order.routeList.mapNotNull { it?.toEntity() }),
            listener
        )
    }

    override suspend fun getRouteSummary(context: Context?): String? {
        val pair = orderInteractor.priceInfo
        // Only a first value of 1 produces text. With no second value, the context extension
        // supplies the joint-trip text. With a second value whose value is blank, and a non-null
        // context, it asks the user to specify that point using the title in lower case. Every
        // other case gives null.
        val jointTripText: String? = if (pair != null) {
            val hasRouteMeta =
                orderInteractor.orderFlow.value.tariffs?.firstOrNull()?.getRouteMeta() != null
            if (pair.first == 1) {
                if (pair.second == null) {
                    context.getJointTripText(
                        false,
                        hasRouteMeta
                    )
                } else {
                    if (pair.second?.value.orEmpty()
                            .isBlank() && context != null
                    ) context.getString(
                        StringIds.specifyPointFormat,
                        pair.second?.title?.lowercase().orEmpty()
                    ) else null
                }
            } else null
        } else null

        // Non-empty text is returned at once, and the route-description link below is skipped.
        if (!jointTripText.isNullOrEmpty()) {
            return jointTripText
        }

        val order = repository.observeCurrentCity().value as Order
        val tariff = order.tariffs?.firstOrNull()

        // A missing user gives phoneId 0 and null name and email.
        val phoneId = authInteractor.getUserInfo()?.phoneId ?: 0L
        val clientName = authInteractor.getUserInfo()?.name
        val clientEmail = authInteractor.getUserInfo()?.email
        val routeDescription = DisplayUtils.buildRouteDescription(
            tariff,
            phoneId,
            clientName,
            clientEmail,
            order.routeList.map { it?.toEntity() },
            languageHandler.getCurrentLanguage().serverCode
        )
        // The link opens only when a description was built and a context exists.
        if (routeDescription != null && context != null) {
            DeeplinkLauncher.openLink(context, routeDescription, buildConfiguration.name)
        }

        // Reaching here means the text is null or empty.
        return jointTripText
    }

    /**
     * Always null.
     */
    override suspend fun getRouteDistanceText(sumDistance: Int?): CharSequence? = null


    override suspend fun openMeetPoints(
        index: Int,
        title: String,
        placeName: String?,
        brariTixListener: MeetPointsPanel.BrariTixListener
    ): MeetPointsPanel {
        // Index 0 is treated as the sender's point; every other index uses the recipient's
        // contacts.
        val addressPair = getOrderAddressPair(index == 0)
        val point = repository.observeCurrentCity().value.buildItems(currency).getOrNull(index)
        return MeetPointsPanel.newInstance(
            brariTixListener,
            ParcelableSelection.Order,
            index,
            point?.pointData,
            point?.meta?.subtitle ?: title,
            placeName,
            withContacts = isFirstPointSet(),
            isAddressVisible = isFirstPointSet(),
            stopAction = !isFirstPointEmpty(),
            name = addressPair?.first,
            phone = addressPair?.second,
            withRequired = run {
                val order = repository.observeCurrentCity().value as Order
                val firstTariff = order.tariffs?.firstOrNull()
                // Without a fixed route, or without a point at this index, the point counts as
                // required. Example: route points [required, optional] with index 1 gives false.
                val route = firstTariff?.getRouteMeta() ?: return@run true
                val points = route.points ?: return@run true
                points.getOrNull(index)?.isRequired ?: true
            }
        )
    }

    override suspend fun getSearchAddressDataBundle(
        context: Context?,
        target: Int,
        currentPoint: RouteAdapterItem?
    ): Bundle {
        val order = repository.observeCurrentCity().value as Order

        // The new design passes only the target, route and tariffs. The old one also needs the
        // built item at target (null when out of range), the order date and the current item's
        // title.
        return if (isNewSearchAddressDesign()) {
            AddressTextSearchArguments.createArguments(
                AddressSearchArguments.AddressSource.OrderSource,
                target,
                order.routeList.map { it?.toEntity() },
                order.tariffs.orEmpty()
            )
        } else {
            AddressSearchArguments.createArguments(
                stringManager,
                AddressSearchArguments.AddressSource.OrderSource,
                target,
                order.buildItems(currency).getOrNull(target),
                order.routeList.map { it?.toEntity() },
                order.tariffs.orEmpty(),
                order.date,
                selectedAddressTitle = currentPoint?.title,
            )
        }
    }

    override fun createAddressSearchIntent(context: Context): Intent {
        // Must match the bundle chosen above; otherwise the base class's intent is used.
        return if (isNewSearchAddressDesign()) {
            return Intent(context, AddressTextSearchActivity::class.java)
        } else super.createAddressSearchIntent(context)
    }


    override suspend fun openDeliveryOptions(deliverablePoint: RoutePoint?): DeliveryOptionsPanel? {
        val order = repository.observeCurrentCity().value as Order
        val deliveryItems = order.buildItems(currency)
        // Only the first item whose meta type is "delivery" is used, and the panel is skipped when
        // neither it nor the given point exists.
        val deliveryPoint = deliveryItems.find { it.meta?.type == DELIVERY_TYPE }
        if (deliverablePoint == null && deliveryPoint == null) return null

        // A caller-supplied point's title takes precedence, and each option is passed as its
        // clone() rather than the order's own object.
        return DeliveryOptionsPanel.newInstance(
            orderInteractor.orderSettings?.info,
            (deliverablePoint ?: deliveryPoint)?.meta?.title,
            order.optionsAll?.map { it.clone() },
            object : DeliveryOptionsPanel.DeliveryOptionsCallback {
                override fun deliveryOptionsFinished(orderComment: String?, options: List<Option>?) {
                    launch {
                        // Nothing is saved when both are null. Otherwise the comment is saved,
                        // with null as empty, before each option in order.
                        if (orderComment != null || options != null) {
                            setOrderComment(orderComment.orEmpty())
                            options?.forEach {
                                setDeliveryOption(it)
                            }
                        }
                    }
                }
            }
        )
    }

    suspend fun setOrderComment(info: String?) {
        // A null comment is sent as an empty string.
        orderInteractor.setClientPhone(info.orEmpty())
    }

    suspend fun setDeliveryOption(option: Option?) {
        // A null option is ignored.
        option?.let {
            orderInteractor.setCurrentStatus(it)
        }
    }

    /** The route as its points stand now. */
    inner class RouteState {
        /**
         * Rebuilt from the current order on every read, so it is never stale but costs a full
         * buildItems each time.
         */
        val points: List<RoutePoint> get() = repository.observeCurrentCity().value.buildItems(currency)
    }

    val routeState = RouteState()

    /** True while the route's points may be edited: a tariff with a fixed route allows none. */
    val routeEditing: LiveData<Boolean> = repository.observeCurrentCity().map { isOrderEditable() }.asLiveData()

    /**
     * The address picker's answer for point [index] of [points], the route as it stood then: a
     * service point is applied as it is; an address takes the point, and a second address picked
     * with it takes the point after it.
     */
    suspend fun setPointAddress(
        points: List<RoutePoint>,
        index: Int,
        address: RouteAddress?,
        secondAddress: RouteAddress?,
        servicePoint: ServiceRoutePoint?,
        singleAddressSelection: Boolean
    ) {
        if (servicePoint != null) {
            // A service point wins, and any address passed with it is ignored.
            setRouteOption(index, servicePoint)
            return
        }
        // With neither a service point nor an address, nothing changes.
        address ?: return
        replaceRoutePoint(index, address)
        if (!singleAddressSelection && secondAddress != null) {
            // The second index is capped at points.size, one past the last. Example: three points
            // with index 1 write the second address to 2, while index 2 writes it to 3, not 4.
            replaceRoutePoint(minOf(index + 1, points.size), secondAddress)
        }
    }

    /** A picker's answer that names its own point. */
    suspend fun applyResult(data: Intent?) {
        // Needs the "address" extra; the "point" index defaults to -1 and is then ignored.
        val address = data?.getParcelableExtra<RouteAddress>("address") ?: return
        val index = data.getIntExtra("point", -1)
        if (index >= 0) replaceRoutePoint(index, address)
    }

    suspend fun replaceRoutePoint(position: Int, selectedAddress: RouteAddress) {
        orderInteractor.setPoint(position, selectedAddress)
    }

    suspend fun setRouteOption(currentItemID: Int, routeOption: ServiceRoutePoint) {
        // Service points are saved through the repository, not the order interactor.
        repository.updateTrip(currentItemID, routeOption)
    }
}

/*
 * Backs an address text-search screen that edits either a pair of route inputs or a single route
 * point, with the mode read from the Bundle during construction. Typed queries run as one
 * cancellable coroutine job at a time, and results are mapped to display items and published
 * together with their query. A picked result is stored either as a full address or, when it is a
 * city or village, as a local address that only narrows later searches by city. currentIndex picks
 * which input most methods act on, and firstAddress, secondAddress and servicePoint decide
 * completeness and what publishResult puts into the result Intent. The members at the end are
 * aliases that forward to the methods above.
 */
package com.priravik.priravik.feature.address_text_search

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.address.model.AddressType
import app.address.model.NavigationSource
import app.address.model.RouteAddress
import app.address.model.isCityOrVillage
import app.analytics5.AddressSearchTracker
import app.location2.LocationCenter
import app.parameters.LongParameterProvider
import app.res.StringIds
import app.result.Result
import app.route.point.toLocation
import app.user.DebugUserProvider
import com.priravik.priravik.domain.interactor.AddressInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.feature.address_search.AddressSearchArguments
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.ServiceRoutePoint
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import geolocation.LocationUtils
import ui.widgets.ObservableLiveData
import kotlin.math.roundToInt

/**
 * arguments comes through the assisted factory at creation, while the other parameters are
 * injected, and every Bundle read happens during construction.
 */
class AddressSearchViewModel @AssistedInject constructor(
    private val addressesInteractor: AddressInteractor,
    private val orderInteractor: OrderInteractor,
    private val locationCenter: LocationCenter,
    private val getUserUseCase: DebugUserProvider,
    private val stringManager: StringManager,
    private val analytics: AddressSearchTracker,
    getLongSystemParameterUseCase: LongParameterProvider,
    @Assisted arguments: Bundle,
) : BaseViewModel() {

    /**
     * With the default -1, addressRole's "where" branch compares against -2 and -3, so no
     * non-negative index is classed as "where".
     */
    val numberOfPoints = arguments.getInt("extraNumberOfPoints", -1)
    /**
     * The default -1 counts as below 2 in init, so with a route of at most two points it leads to
     * pair mode, editing the second input.
     */
    val pointIndex = arguments.getInt("extraPointIndex", -1)
    /**
     * A missing array becomes empty and is passed as is to both search calls.
     */
    private val tariffIds =
        arguments.getIntArray("extraTariffIds") ?: intArrayOf()
    private val poiCategory = arguments.getString("extraPoiCategory")

    /**
     * Milliseconds waited before a search, and only when template is true; 2000L is the fallback
     * handed to the provider.
     */
    private val searchDelay = getLongSystemParameterUseCase.getLong("TEXT_SEARCH_DELAY", 2000L)

    init {
        // Init blocks and property initializers run in declaration order, so this tracking call
        // runs before the fields below are set.
        analytics.trackFilterChanged(AddressSearchArguments.AddressSource.OrderSource)
    }

    private val mutableResult = MutableLiveData<Intent>()
    val result: LiveData<Intent>
        get() = mutableResult
    /**
     * Has no initializer; the second init block must assign it before anything reads it.
     */
    private val isSingleAddressSelection: Boolean
    private val mutableSearchResults =
        MutableLiveData<Pair<List<AddressSearchResultItem>, String>>()
    val searchResults: LiveData<Pair<List<AddressSearchResultItem>, String>>
        get() = mutableSearchResults
    /**
     * Last search results, kept so trackSelectAddress can be given the list the picked position
     * refers to.
     */
    private var addresses: List<RouteAddress> = listOf()
    /**
     * 0 means the first input and 1 the second; in single mode it stays 0 because no code path in
     * single mode sets it to 1 except selectPoint.
     */
    var currentIndex: Int
        private set
    private var searchJob: Job? = null
    val currentTab: Int
        get() = currentIndex

    /**
     * Holds the last query text and its result count for each input; queryState picks between them
     * by the same rule as postInputState.
     */
    private var firstQuery = "" to 0
    private var secondQuery = "" to 0
    val queryState: Pair<String, Int>
        get() {
            return if (currentIndex == 0 || isSingleAddressSelection) {
                firstQuery
            } else {
                secondQuery
            }
        }

    /**
     * Full addresses, kept apart from the local city or village addresses; a local pick nulls the
     * full address, but a later full pick leaves the local one in place as a city filter.
     */
    private var firstAddress: RouteAddress?
    private var secondAddress: RouteAddress?
    private var firstLocalAddress: RouteAddress? = null
    private var secondLocalAddress: RouteAddress? = null

    /**
     * A service point replaces the second address: picking one clears both second addresses, and
     * picking a normal second address clears it.
     */
    private var servicePoint: ServiceRoutePoint? = null

    private val mutableFirstInput = MutableLiveData<Pair<String?, Boolean>>()
    /**
     * distinctUntilChanged keeps an identical (text, picked) pair from being emitted twice, e.g.
     * when postInputState repeats unchanged text.
     */
    val firstInput: LiveData<Pair<String?, Boolean>> = mutableFirstInput.distinctUntilChanged()
    private val mutableFirstState = MutableLiveData<AddressInputState>()
    val firstState: LiveData<AddressInputState>
        get() = mutableFirstState

    // Second input use case
    private val mutableSecondInput = MutableLiveData<Pair<String?, Boolean>>()
    val secondInput: LiveData<Pair<String?, Boolean>> = mutableSecondInput.distinctUntilChanged()
    private val mutableSecondState = MutableLiveData<AddressInputState>()
    val secondState: LiveData<AddressInputState>
        get() = mutableSecondState

    private val mutableSwapVisibility = MutableLiveData<Pair<Boolean, Boolean>>()
    val swapVisibility: LiveData<Pair<Boolean, Boolean>>
        get() = mutableSwapVisibility

    private val mutableLoading = MutableLiveData<Pair<Boolean, Boolean>>()
    val loading: LiveData<Pair<Boolean, Boolean>>
        get() = mutableLoading

    /**
     * Pair of the input index the message belongs to and the resolved text.
     */
    private val mutableMessage = ObservableLiveData<Pair<Int, String>>()
    val message: LiveData<Pair<Int, String>>
        get() = mutableMessage

    /**
     * Pair of activeIndex and the full address, or the local one when no full address is picked.
     */
    private val mutableSelectedAddress = ObservableLiveData<Pair<Int, RouteAddress?>>()
    val selectedAddress: LiveData<Pair<Int, RouteAddress?>>
        get() = mutableSelectedAddress

    init {
        // Route points handed over by the caller decide which inputs are shown
        val route = arguments.getParcelableArrayList<RouteAddress>("extraRoute")?.filterNotNull()
            ?: emptyList()
        // Pair mode needs pointIndex below 2 and at most two route points: pointIndex 1 with a
        // two-point route gives pair mode, while pointIndex 2, or any index with a three-point
        // route, gives single mode.
        isSingleAddressSelection = !(pointIndex < 2 && route.size <= 2)
        // In pair mode any pointIndex other than 0, including the default -1, opens on the second
        // input.
        currentIndex = if (!isSingleAddressSelection && pointIndex != 0) 1 else 0
        // In single mode the edited route point is shown in the first input; getOrNull gives null
        // when pointIndex lies outside the route.
        firstAddress = if (!isSingleAddressSelection) {
            route.firstOrNull()
        } else {
            route.getOrNull(pointIndex)
        }
        secondAddress = if (!isSingleAddressSelection) {
            route.getOrNull(1)
        } else {
            null
        }
        updateSwapVisibility()
        // fakeEvent true makes complete false without calling checkRouteComplete, so construction
        // never publishes a result; both local addresses are still null here, so isLocal is false.
        mutableFirstState.value = createInputState(
            0,
            firstAddress,
            firstLocalAddress,
            firstAddress == null && firstLocalAddress != null,
            true
        )
        mutableSecondState.value = createInputState(
            1,
            secondAddress,
            secondLocalAddress,
            secondAddress == null && secondLocalAddress != null,
            true
        )
    }

    /**
     * Switches the edited input and, in pair mode, marks the other input with an error and a
     * message when it has typed text but no picked address.
     */
    fun selectPoint(index: Int) {
        currentIndex = index
        updateSwapVisibility()

        analytics.trackMapOpened()
        if (!isSingleAddressSelection) {
            // The other point gets an error if its text was typed but no address was picked
            val otherIndex = if (index == 0) 1 else 0
            val otherAddress = if (otherIndex == 0) firstAddress else secondAddress
            val firstUnselected = otherIndex == 0 && otherAddress == null &&
                !mutableFirstInput.value?.first.isNullOrBlank()
            // Trace: other is first → error if firstAddress is null and the first text is not
            // blank; other is second → error only if secondAddress and servicePoint are both null
            // and the second text is not blank.
            if (!firstUnselected) {
                if (otherIndex != 1 || otherAddress != null || servicePoint != null) {
                    return
                }
                if (mutableSecondInput.value?.first.isNullOrBlank()) {
                    return
                }
            }

            mutableMessage.value = Pair(
                otherIndex,
                stringManager.resolve(
                    StringRequest.ResourceId(
                        StringIds.addressNotSelected
                    )
                ).let {
                    // A remote string is converted with toString, and any other result falls back
                    // to an empty message.
                    when (it) {
                        is StringResult.Remote -> it.value.toString()
                        is StringResult.Resource -> it.value
                        else -> ""
                    }
                }
            )
            // Both states are set in init, so copy normally has a base; the title is blanked and
            // the error flag raised.
            when (otherIndex) {
                0 -> mutableFirstState.value = mutableFirstState.value?.copy(
                    addressTitle = "",
                    selectNextAddress = false,
                    error = true
                )
                1 -> mutableSecondState.value = mutableSecondState.value?.copy(
                    addressTitle = "",
                    selectNextAddress = false,
                    error = true
                )
            }
        }
    }

    fun isSingleAddress() = isSingleAddressSelection

    /**
     * With fullResult false it always publishes every field and returns true; with true it
     * publishes only point 0 and the first address, and only in pair mode with a first address,
     * returning false otherwise so the caller knows nothing was sent.
     */
    fun publishResult(fullResult: Boolean): Boolean {
        return if (!fullResult) {
            val intent = Intent()
                .putExtra("point", pointIndex)
                .putExtra("service_point", servicePoint)
                .putExtra("address", firstAddress)
                .putExtra("second_address", secondAddress)
                .putExtra("single_address_selection", isSingleAddressSelection)
            mutableResult.value = intent
            true
        } else {
            // Local copy lets the nullable var be smart-cast for the check and the extra.
            val firstAddressCopy = firstAddress
            if (firstAddressCopy != null && !isSingleAddressSelection) {
                val intent = Intent()
                    .putExtra("point", 0)
                    .putExtra("address", firstAddressCopy)
                mutableResult.value = intent
                true
            } else {
                false
            }
        }
    }

    /**
     * Emits a new state only when something was set; clearing the second input also drops the
     * service point, while local addresses stay until clearLocalAddress.
     */
    fun clearAddress(index: Int) {
        if (index == 0 && firstAddress != null) {
            firstAddress = null
            mutableFirstState.value = mutableFirstState.value?.copy(
                addressTitle = "",
                error = false,
                selectNextAddress = false
            )
        } else if (index == 1 && (secondAddress != null || servicePoint != null)) {
            secondAddress = null
            servicePoint = null
            mutableSecondState.value = mutableSecondState.value?.copy(
                addressTitle = "",
                error = false,
                selectNextAddress = false
            )
        }
    }

    /**
     * In single mode this is the real route index rather than the input index, so searches and
     * addressRole see the point's true position.
     */
    fun activeIndex(): Int {
        return if (isSingleAddressSelection) pointIndex else currentIndex
    }

    /**
     * Drops the city filter for the input and blanks both titles; the full address, if any, is
     * kept.
     */
    fun clearLocalAddress(index: Int) {
        when (index) {
            0 -> {
                firstLocalAddress = null
                mutableFirstState.value = mutableFirstState.value?.copy(
                    addressTitle = "",
                    cityTitle = "",
                    selectNextAddress = false,
                )
            }
            1 -> {
                secondLocalAddress = null
                mutableSecondState.value = mutableSecondState.value?.copy(
                    addressTitle = "",
                    cityTitle = "",
                    selectNextAddress = false,
                )
            }
        }
    }

    /**
     * checkRouteComplete runs here and may publish a partial result: in pair mode with the service
     * point set, needsSecondAddress skips the second-address check, so a picked non-street first
     * address is enough.
     */
    fun onServicePointPicked(point: ServiceRoutePoint?) {
        analytics.trackAddressPicked(point, emptyList())
        servicePoint = point
        secondAddress = null
        secondLocalAddress = null
        mutableSecondState.value =
            AddressInputState(point?.title ?: "", "", checkRouteComplete(), false)
    }

    /**
     * Tags the text with whether the edited input currently has a full address picked.
     */
    fun postInputState(addressTitle: String?) {
        if (currentIndex == 0 || isSingleAddressSelection) {
            mutableFirstInput.value = addressTitle to (firstAddress != null)
        } else {
            mutableSecondInput.value = addressTitle to (secondAddress != null)
        }
    }

    /**
     * Cancelling first means only the latest call can post results; the loading pair flags the
     * first or second input by currentIndex, which is 0 in single mode.
     */
    fun search(query: String?, router: Boolean, template: Boolean) {
        searchJob?.cancel()
        if (currentIndex == 0) {
            mutableLoading.value = true to false
        } else {
            mutableLoading.value = false to true
        }
        searchJob = launch {
            // When template is true the delay acts as a debounce: a new call during the wait
            // cancels this job before any request is made.
            if (template) {
                delay(searchDelay)
            }
            // A null cached location makes the search use the user's location instead, which
            // becomes 0.0, 0.0 when the user has none.
            val cachedLocation = locationCenter.getCachedLocation()
            val result = addressesInteractor.getTextAddresses(
                activeIndex(),
                query,
                cityIdForSearch(),
                router,
                tariffIds,
                poiCategory,
                orderInteractor.order.guid,
                cachedLocation ?: currentUserLocation(),
                false
            )
            // A failed request yields an empty list, which is still posted so the screen shows no
            // stale items.
            addresses = (result as? Result.Success)?.data ?: emptyList()
            val convertedAddresses = addresses.map { address ->
                AddressSearchResultItem(
                    address.formatAddress(cityIdForSearch() ?: address.cityID) ?: "",
                    address.getSubtitleWithComment(true),
                    try {
                        // A null or unparsable color string lands in the catch and shows as
                        // transparent.
                        Color.parseColor(address.markerColor ?: "")
                    } catch (e: Throwable) {
                        Color.TRANSPARENT
                    },
                    LocationUtils.distanceBetween(cachedLocation, address.toLocation()).roundToInt(),
                    address)
            }
            // Stored before posting so queryState reflects the count of the list about to be
            // shown.
            if (currentIndex == 0 || isSingleAddressSelection) {
                firstQuery = (query ?: "") to convertedAddresses.size
            } else {
                secondQuery = (query ?: "") to convertedAddresses.size
            }
            // postValue is used from inside the coroutine.
            mutableSearchResults.postValue(convertedAddresses to (query ?: ""))
            mutableLoading.postValue(false to false)
        }
    }

    /**
     * Fills the first input with the first geocoded address near the device, always flagging the
     * first input as loading.
     */
    fun searchByGeo() {
        mutableLoading.value = true to false
        searchJob?.cancel()
        searchJob = launch {
            val order = orderInteractor.order
            // Cached location first, then last known; with neither, loading is reset and the job
            // ends without a request.
            val location = locationCenter.getCachedLocation()
                ?: locationCenter.getLastKnownLocation()
                ?: run {
                    mutableLoading.postValue(false to false)
                    return@launch
                }
            val result = addressesInteractor.searchAddresses(
                0,
                location,
                null,
                null,
                null,
                null,
                null,
                null,
                tariffIds,
                poiCategory,
                order.guid,
                0,
                NavigationSource.Search
            )
            (result as? Result.Success)?.let { contatiner ->
                contatiner.data.firstOrNull()?.let {
                    val index = currentIndex
                    // onAddressSelected acts on currentIndex, so it is forced to 0 for this call
                    // and restored afterwards; position -1 skips the selection analytics.
                    currentIndex = 0
                    onAddressSelected(it, -1)
                    currentIndex = index
                }
            }
            mutableLoading.postValue(false to false)
        }

    }

    /**
     * A null address or negative position skips trackSelectAddress, as searchByGeo relies on.
     */
    fun onAddressSelected(address: RouteAddress?, position: Int) {
        if (address != null && position >= 0) {
            analytics.trackSelectAddress(address, cityIdForSearch(), addresses, position, addressRole())
        }
        // A city or village goes into the local slot and clears the full address; anything else
        // only replaces the full address.
        val isLocal = address.isCityOrVillage
        if (currentIndex == 0) {
            if (isLocal) {
                firstAddress = null
                firstLocalAddress = address
            } else firstAddress = address
            mutableFirstState.value = createInputState(0, firstAddress, firstLocalAddress, isLocal, false)
            mutableFirstInput.value = (mutableFirstState.value?.addressTitle ?: "") to true
        } else {
            if (isLocal) {
                secondAddress = null
                secondLocalAddress = address
            } else secondAddress = address
            // Picking a second address always replaces a previously picked service point.
            servicePoint = null
            mutableSecondState.value = createInputState(1, secondAddress, secondLocalAddress, isLocal, false)
            mutableSecondInput.value = (mutableSecondState.value?.addressTitle ?: "") to true
        }
        // For a local pick the input first gets the title with true, then this overwrites it with
        // empty text and false, since no full address is set, so the user types a street inside
        // the chosen city.
        if (isLocal) {
            postInputState("")
        }
    }

    /**
     * Publishes the edited input's full address, or its local address when none is picked.
     */
    fun updateSelectedAddress() {
        analytics.trackDistance(null)
        val address =
            if (currentIndex == 0 || isSingleAddressSelection) firstAddress else secondAddress
        val localAddress =
            if (currentIndex == 0 || isSingleAddressSelection) firstLocalAddress else secondLocalAddress
        mutableSelectedAddress.value = activeIndex() to (address ?: localAddress)
    }

    /**
     * Example with numberOfPoints 4: index 0 is "whence", 2 and 3 are "where", 1 is "additional";
     * 0 is checked first, so with two points index 0 stays "whence".
     */
    fun addressRole(): String = when (activeIndex()) {
        0 -> "whence"
        numberOfPoints - 1, numberOfPoints - 2 -> "where"
        else -> "additional"
    }

    /**
     * True only when the first address is picked and not a street and, in pair mode without a
     * service point, the second is also picked and not a street; in single mode only the first
     * address counts.
     */
    fun needsSecondAddress(): Boolean {
        val first = firstAddress ?: return false
        if (first.addressKind == AddressType.Street) {
            return false
        }
        if (!isSingleAddressSelection && servicePoint == null) {
            val second = secondAddress
            if (second == null || second.addressKind == AddressType.Street) {
                return false
            }
        }
        return true
    }

    /**
     * Publishes a partial result and returns false when needsSecondAddress holds, and returns true
     * otherwise.
     */
    private fun checkRouteComplete(): Boolean {
        return if (needsSecondAddress()) {
            publishResult(false)
            false
        } else true
    }

    /**
     * First flag: pair mode editing the first input; second flag: single mode for any point after
     * the first.
     */
    private fun updateSwapVisibility() {
        mutableSwapVisibility.value = (currentIndex == 0 && !isSingleAddressSelection) to (isSingleAddressSelection && pointIndex > 0)
    }

    private fun currentUserLocation(): Location {
        return getUserUseCase.applyDebugOverrides().location.let {
            Location("").apply {
                latitude = it?.lat ?: 0.0
                longitude = it?.lon ?: 0.0
            }
        }
    }

    /**
     * Example: editing the second input with a city picked there searches that city; otherwise the
     * first input's full, then local, address city is used, and the user's placeId only when none
     * has one.
     */
    private fun cityIdForSearch(): Int? {
        val cityIdCandidate =
            if (currentIndex != 0 && secondLocalAddress != null) {
                secondLocalAddress
            } else {
                firstAddress ?: firstLocalAddress
            }?.cityID

        return (cityIdCandidate
            ?: getUserUseCase.applyDebugOverrides().location?.placeId)
    }

    /**
     * Shows the place name only when the address lies in a city other than the reference, which is
     * the user's place for the first input and the first point's city for the second; an unknown
     * reference or the same city gives an empty string.
     */
    private fun subtitleFor(address: RouteAddress?, localAddress: RouteAddress?, index: Int): String {
        val address = address ?: localAddress
        val cityId = address?.cityID
        val otherCityId = if (index == 0) {
            getUserUseCase.applyDebugOverrides().location?.placeId
        } else {
            (firstAddress ?: firstLocalAddress)?.cityID
                ?: getUserUseCase.applyDebugOverrides().location?.placeId
        }

        return (if (otherCityId == null || otherCityId == cityId) {
            null
        } else {
            address?.placeName
        }) ?: ""
    }

    /**
     * Builds an input state from the picked address; a street address raises the error flag and
     * posts a hint, and may publish a result through checkRouteComplete.
     */
    private fun createInputState(
        pos: Int,
        address: RouteAddress?,
        localAddress: RouteAddress?,
        isLocal: Boolean,
        fakeEvent: Boolean,
    ): AddressInputState {

        val addressTitle = address?.formatAddress(address.cityID) ?: ""
        val subtitle = subtitleFor(address, localAddress, pos)

        // Local and street picks count as base, so they never mark the input complete.
        val base = isLocal || address?.addressKind == AddressType.Street

        // Short-circuiting means checkRouteComplete, and with it a possible publish, runs only for
        // real picks of non-base addresses.
        val complete = !fakeEvent && !base && checkRouteComplete()

        val error = if (address?.addressKind == AddressType.Street) {
            analytics.trackResultsHidden()
            // postValue is used here, while the other message updates set value directly.
            mutableMessage.postValue(
                Pair(
                    currentIndex,
                    stringManager.resolve(
                        StringRequest.ResourceId(
                            StringIds.streetAddressHint
                        )
                    ).let {
                        when (it) {
                            is StringResult.Remote -> it.value.toString()
                            is StringResult.Resource -> it.value
                            else -> ""
                        }
                    }
                )
            )
            true
        } else false

        // The edit is tracked for a picked address once the route is complete or
        // needsSecondAddress holds.
        if (address != null && (complete || needsSecondAddress())) {
            analytics.trackAddressEdited(address, addressRole())
        }

        // A street address gets a trailing space in its title whenever the error is raised.
        return AddressInputState(
            "$addressTitle${if (error) " " else ""}",
            subtitle,
            complete,
            false
        )
    }


    // The names AddressTextSearchFragment calls these by.
    val isEndSearchEnabled: Boolean get() = isSingleAddressSelection
    val position: Int get() = currentIndex
    val sourcePoint: String get() = addressRole()
    val lastSearchParams: Pair<String, Int> get() = queryState
    val startPointState: LiveData<Pair<String?, Boolean>> get() = firstInput
    val startAddressState: LiveData<AddressInputState> get() = firstState
    val endPointState: LiveData<Pair<String?, Boolean>> get() = secondInput
    val endAddressState: LiveData<AddressInputState> get() = secondState
    val addressSuggestions: LiveData<Pair<List<AddressSearchResultItem>, String>> get() = searchResults
    /**
     * searchState carries the swap visibility pair and indicatorsState the loading pair, so the
     * names differ from the fields they return.
     */
    val searchState: LiveData<Pair<Boolean, Boolean>> get() = swapVisibility
    val indicatorsState: LiveData<Pair<Boolean, Boolean>> get() = loading
    val popupState: LiveData<Pair<Int, String>> get() = message
    val addressDetailsState: LiveData<Pair<Int, RouteAddress?>> get() = selectedAddress
    fun getEndPointSize(): Int = numberOfPoints
    fun getSelectedEndPoint(): Int = pointIndex
    fun selectActiveAddress(address: RouteAddress?, position: Int) = onAddressSelected(address, position)
    fun selectServicePoint(point: ServiceRoutePoint?) = onServicePointPicked(point)
    fun selectOnMap() = updateSelectedAddress()
    fun onMapSearch() = searchByGeo()
    fun resetSelectedFocus(index: Int) = selectPoint(index)
    fun searchAddress(query: String?, router: Boolean, template: Boolean) = search(query, router, template)
    fun onTextDelete(index: Int) = clearAddress(index)
    fun onTextChanged(index: Int) = clearLocalAddress(index)
    fun onEndSearchTextChanged(text: String?) = postInputState(text)
    /**
     * Returns publishResult's flag, so false means no Intent was posted.
     */
    fun isAddressSelected(fullResult: Boolean): Boolean = publishResult(fullResult)

    // The names AddressMapSearchFragment calls these by.
    val pointsCount: Int get() = numberOfPoints
    fun setSelectedPoint(address: RouteAddress?, position: Int) = onAddressSelected(address, position)
    /** True while the edited input still has no address picked, e.g. after a city was picked. */
    val orderAddressIsEmpty: Boolean
        get() = (if (currentIndex == 0 || isSingleAddressSelection) firstAddress else secondAddress) == null
}

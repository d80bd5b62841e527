/*
 * Turns callbacks from the address-search screen into analytics events, each sent to the
 * NavigationListener as a NavigationRoute with an event name and a map of string parameters. Most
 * events carry a uid from resolveUid, which depends on the source set by trackFilterChanged or
 * restored from a Bundle. Private flags carry state between calls. arrowPressed flows from
 * trackSearchOpened into the back-navigation events. houseNumberSearch and reSearchPending flow
 * into the next trackTypeChanged, which compares against the previous currentQuery.
 * trackSearchResults drops repeated results, and attachRecycler reports scroll direction whenever
 * scrolling stops.
 */
package app.analytics5

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.address.model.AddressType
import app.address.model.RouteAddress
import app.address.model.isSameAddress
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.order.helpers.RideParamsHelper
import app.usecase2.OrderTextSupplier
import app.usecase2.TripTitleLookup
import com.priravik.priravik.feature.address_search.AddressSearchArguments
import com.priravik.priravik.struct.ServiceRoutePoint

/**
 * Implements AddressSearchTracker. It is stateful, so one instance should serve one search screen,
 * because its flags and the last query persist across calls.
 */
class AddressSearchTrackerImpl(
    val analytics: NavigationListener,
    private val orderUidUseCase: OrderTextSupplier,
    private val tripUidUseCase: TripTitleLookup,
): AddressSearchTracker {

    /**
     * Decides which uid resolveUid reports. It is null until trackFilterChanged or restoreState
     * supplies it.
     */
    private var source: AddressSearchArguments.AddressSource? = null
    /**
     * Set by trackDistance, and cleared by trackItemSelected or by trackToggle(true).
     */
    private var mapShown = false
    /**
     * Set by trackSearchOpened and consumed by the next back event, which reports "arrow" instead
     * of "back" and then resets it.
     */
    private var arrowPressed = false
    /**
     * Set by trackResultsHidden; the next trackTypeChanged checks it once and then clears it.
     */
    private var houseNumberSearch = false
    /**
     * Query, numberOptions and options of the last reported search, used to suppress identical
     * repeats.
     */
    private var lastSearch: Triple<String, Int, Int>? = null
    /**
     * Armed by each trackSearchResults call and disarmed by the next trackTypeChanged, whether or
     * not an event fires.
     */
    private var reSearchPending = false
    /**
     * Counts every trackSearchResults call, including suppressed duplicates, and is never reset.
     */
    private var searchCount = 0
    /**
     * Previous text seen by trackTypeChanged; it is empty before the first call.
     */
    private var currentQuery = ""

    /**
     * Maps an address to a numeric code for the "st" parameter, checking in order: a non-empty
     * patternName gives 8, Coordinates gives 9, then by kind, and any other kind gives 0.
     */
    private fun addressTypeCode(address: RouteAddress): Int {
        return when {
            // This check comes first, so an address with a patternName and the Coordinates kind
            // still yields 8.
            TextUtils.isEmpty(address.patternName).not() -> 8
            address.addressKind == AddressType.Coordinates -> 9
            else -> when (address.addressKind) {
                AddressType.Street -> 1
                AddressType.FullAddress -> 2
                AddressType.RuralPoi -> 3
                AddressType.UrbanPoi -> 4
                AddressType.City -> 6
                AddressType.Village -> 7
                else -> 0
            }
        }
    }

    /**
     * For an order source, invokes the order supplier; for a trip source, looks up by the trip id.
     * With no source set, it returns an empty string.
     */
    private fun resolveUid(): String = when (val src = source) {
        is AddressSearchArguments.AddressSource.OrderSource -> orderUidUseCase()
        is AddressSearchArguments.AddressSource.TripSource -> tripUidUseCase(src.id)
        else -> ""
    }

    private fun restoreSource(bundle: Bundle?) {
        // Reads the same "extraSource" key that saveState writes.
        source = bundle?.getParcelable("extraSource")
    }

    override fun trackSearchOpened() {
        arrowPressed = true
    }

    override fun trackQueryChanged(addressType: String) {
        analytics.onEvent(NavigationRoute("cSearchAddress", mapOf("uid" to resolveUid(), "address_type" to addressType)))
    }

    override fun restoreState(bundle: Bundle?) {
        // The source is restored before the event below, so the event's uid reflects the restored
        // order or trip; a null bundle keeps the current source.
        if (bundle != null) restoreSource(bundle)
        analytics.onEvent(NavigationRoute("pSearchAddressMapOpen", mapOf("uid" to resolveUid())))
    }

    override fun trackAddressPicked(point: ServiceRoutePoint?, allAddresses: List<RouteAddress>) {
        // runCatching swallows any exception from building or sending the event.
        kotlin.runCatching {
            if (point != null) {
                analytics.onEvent(NavigationRoute("bTellAddressDriver", mapOf("uid" to resolveUid())))
            }
        }
    }

    override fun trackSuggestionsShown(allAddresses: List<RouteAddress>) {
        analytics.onEvent(NavigationRoute("cAddress", mapOf(
            "type" to "map",
            "Number" to allAddresses.size.toString(),
            "request_id" to (allAddresses.firstOrNull()?.traceResponse ?: ""),
            "uid" to resolveUid(),
            "address_structure" to RideParamsHelper.toAddressJson(allAddresses.firstOrNull())
        )))
    }

    override fun trackSearchCleared() {
        analytics.onEvent(NavigationRoute("bBlkRegionBigCall", mapOf("desc" to "1")))
    }

    override fun trackSuggestionTapped(addressType: String) {
        analytics.onEvent(NavigationRoute("bVoiceSearchAddress", mapOf("uid" to resolveUid(), "address_type" to addressType)))
    }

    override fun trackMapOpened() {
        houseNumberSearch = false
    }

    override fun saveState(bundle: Bundle?) {
        // Stores the source under "extraSource" so restoreState can recover it; the event is
        // logged afterwards.
        bundle?.putParcelable("extraSource", source)
        analytics.onEvent(NavigationRoute("pSearchAddressOpen", mapOf("uid" to resolveUid())))
    }

    override fun handlePermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String) {
        // Only the first permission and the first grant result are reported. An empty permissions
        // array gives "?", and an empty results array gives "no".
        val type = permissions.firstOrNull() ?: "?"
        val result = if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) "yes" else "no"
        analytics.onEvent(NavigationRoute("bPermission", mapOf("type" to type, "button" to result, "name" to screen)))
    }

    /**
     * value?.toInt().toString() turns a null value into the text "null". For example, 14.7f
     * becomes "14", because toInt truncates.
     */
    override fun trackPriceOne(screen: String, value: Float?) {
        analytics.onEvent(NavigationRoute("bMapNavigation", mapOf(
            "type" to "current",
            "name" to screen,
            "zoom" to value?.toInt().toString(),
            "uid" to resolveUid()
        )))
    }

    override fun trackPriceTwo(screen: String, value: Float?) {
        analytics.onEvent(NavigationRoute("bMapNavigation", mapOf(
            "type" to "out",
            "name" to screen,
            "zoom" to value?.toInt().toString(),
            "uid" to resolveUid()
        )))
    }

    override fun trackPriceThree(screen: String, value: Float?) {
        analytics.onEvent(NavigationRoute("bMapNavigation", mapOf(
            "type" to "in",
            "name" to screen,
            "zoom" to value?.toInt().toString(),
            "uid" to resolveUid()
        )))
    }

    /**
     * Unlike the trackPrice methods above, a null value or a null type is sent as an empty string.
     */
    override fun trackPriceDetails(screen: String, value: Float?, type: String?) {
        analytics.onEvent(NavigationRoute("MapUserAction", mapOf(
            "name" to screen,
            "zoom" to (value?.toInt()?.toString() ?: ""),
            "version" to (type ?: "")
        )))
    }

    override fun trackDistance(value: Float?) {
        analytics.onEvent(NavigationRoute("bSearchMap", mapOf(
            "zoom" to (value?.toInt()?.toString() ?: ""),
            "uid" to resolveUid()
        )))
        // Marks the map as shown after the event is logged.
        mapShown = true
    }

    override fun trackResultsShown() {
        analytics.onEvent(NavigationRoute("bSearchSpeak", mapOf("uid" to resolveUid())))
    }

    override fun trackResultsHidden() {
        // Flags that the next text change should be checked for a house-number search.
        houseNumberSearch = true
        analytics.onEvent(NavigationRoute("wHouseNumberSearchString", mapOf("uid" to resolveUid())))
    }

    override fun trackItemSelected(address: RouteAddress, index: Int) {
        if (mapShown) mapShown = false
        // "coordinates" is "1" when the id is null or 0, and "0" otherwise, because the elvis
        // operator binds before ==.
        analytics.onEvent(NavigationRoute("bAddressMapOk", mapOf(
            "coordinates" to if (address.id ?: 0 == 0) "1" else "0",
            "request_id" to (address.traceResponse ?: ""),
            "uid" to resolveUid(),
            "address_structure" to RideParamsHelper.toAddressJson(address)
        )))
    }

    override fun trackItemCount(count: Int) {
        analytics.onEvent(NavigationRoute("sShowCarsSearchAddress", mapOf("cars" to count.toString(), "uid" to resolveUid())))
    }

    override fun trackClearTapped() {
        analytics.onEvent(NavigationRoute("cReSearchAddress", mapOf("uid" to resolveUid())))
    }

    override fun trackItemFavorite(address: RouteAddress?, index: Int, favorite: Boolean) {
        // Logs only for a non-null address with favorite true, but arrowPressed is reset in every
        // case.
        if (address != null && favorite) {
            analytics.onEvent(NavigationRoute("bBackSearchWhence", mapOf(
                "method" to if (arrowPressed) "arrow" else "back",
                "uid" to resolveUid(),
                "address_structure" to RideParamsHelper.toAddressJson(address)
            )))
        }
        arrowPressed = false
    }

    override fun trackFilterChanged(value: AddressSearchArguments.AddressSource) {
        // Changing the source changes the uid that every later event reports.
        source = value
    }

    override fun trackSource(value: String) {
        analytics.onEvent(NavigationRoute("bBackSearch", mapOf(
            "method" to if (arrowPressed) "arrow" else "back",
            "uid" to resolveUid(),
            "address_type" to value
        )))
        arrowPressed = false
    }

    override fun trackTarget(value: String) {
        analytics.onEvent(NavigationRoute("bBackSearchMap", mapOf(
            "method" to if (arrowPressed) "arrow" else "back",
            "uid" to resolveUid(),
            "address_type" to value
        )))
        arrowPressed = false
    }

    override fun trackTypeChanged(value: String?) {
        // Fires when typing starts from empty: the previous text is empty and the new text is
        // exactly one character, such as "" followed by "a".
        if (currentQuery.isEmpty() && !value.isNullOrEmpty() && value.length == 1) {
            analytics.onEvent(NavigationRoute("cSearchAddress", mapOf("uid" to resolveUid())))
        }

        // One-shot check: if the query grew from non-empty text, for example "12" to "12a", after
        // trackResultsHidden, it logs the event. The flag is cleared either way.
        if (houseNumberSearch) {
            if (currentQuery.isNotEmpty() && currentQuery.length < (value ?: "").length) {
                analytics.onEvent(NavigationRoute("cHouseNumberSearchString", mapOf("uid" to resolveUid())))
            }
            houseNumberSearch = false
        }

        // Logs a re-search only after more than one search result and when the text grew since the
        // last change, for example from "main" to "main s". In both branches the pending flag is
        // cleared.
        if (reSearchPending && !value.isNullOrEmpty() && searchCount > 1 && currentQuery.length < value.length) {
            reSearchPending = false
            analytics.onEvent(NavigationRoute("cReSearchAddress", mapOf("uid" to resolveUid())))
        } else {
            reSearchPending = false
        }

        // Updated last because the checks above compare against the previous text; null is stored
        // as "".
        currentQuery = value ?: ""
    }

    override fun trackSearchResults(
        query: String,
        numberOptions: Int,
        options: Int,
        responseQuery: String?,
        response: Int,
        traceResponse: String?,
        type: String?
    ) {
        // The counter and the pending flag update before the duplicate check, so repeated results
        // still arm the re-search check.
        searchCount++
        reSearchPending = true
        // If the query and both counts match the last report, the method returns without logging.
        if (lastSearch?.first == query && lastSearch?.second == numberOptions && lastSearch?.third == options) {
            return
        }
        lastSearch = Triple(query, numberOptions, options)
        // The API count is trusted only when the response belongs to this query. For example,
        // query "main" with responseQuery "mai" reports 0.
        val numberAPI = if (query == responseQuery) response else 0
        // The visible count is clamped. With numberOptions 7 and options 5 it reports 5, and with
        // -1 it also reports 5.
        val numberUserSees = if (numberOptions in 0..options) numberOptions else options
        analytics.onEvent(NavigationRoute("SearchResults", mapOf(
            "Query" to query,
            "NumberUserSees" to numberUserSees.toString(),
            "NumberUser" to options.toString(),
            "NumberAPI" to numberAPI.toString(),
            "request_id" to (traceResponse ?: ""),
            "uid" to resolveUid(),
            "address_type" to (type ?: "")
        )))
    }

    override fun trackSelectAddress(
        item: RouteAddress,
        positionInList: Int?,
        list: List<RouteAddress>,
        position: Int?,
        type: String?
    ) {
        // runCatching discards any failure from the comparisons, the JSON building or the send.
        kotlin.runCatching {
            val checkTemplate = if (list.any { it.patternName.isNullOrEmpty().not() }) "1" else "0"
            // The reported PositionInList is searched by isSameAddress and is -1 when the item is
            // not in the list.
            val indexOfAddress = list.indexOfFirst { it.isSameAddress(item) }
            val rdst = addressTypeCode(item)
            // "history_address" is "0" when historyId is positive and an empty string otherwise;
            // check_template is "1" if any listed address has a patternName.
            analytics.onEvent(NavigationRoute("cAddress", mapOf(
                "st" to rdst.toString(),
                "type" to (item.category ?: ""),
                "check_template" to checkTemplate,
                "history_address" to if (item.historyId > 0) "0" else "",
                "Position" to (position?.toString() ?: ""),
                "PositionInList" to indexOfAddress.toString(),
                "Number" to list.size.toString(),
                "request_id" to (item.traceResponse ?: ""),
                "uid" to resolveUid(),
                "address_structure" to RideParamsHelper.toAddressJson(item),
                "address_type" to (type ?: "")
            )))
        }
    }

    override fun trackToggle(isRoute: Boolean) {
        // Only true clears mapShown; false leaves it unchanged.
        if (isRoute) mapShown = false
    }

    override fun trackInput(type: String) {
        analytics.onEvent(NavigationRoute("bClearSearchAddressLine", mapOf("uid" to resolveUid(), "address_type" to type)))
    }

    override fun trackBack() {
        analytics.onEvent(NavigationRoute("sAddressReady", mapOf("uid" to resolveUid())))
    }

    override fun trackDone() {
        analytics.onEvent(NavigationRoute("bCurrentGeolocation", mapOf("uid" to resolveUid())))
    }

    override fun trackAddressEdited(address: RouteAddress, type: String) {
        analytics.onEvent(NavigationRoute("sAddressReady", mapOf(
            "uid" to resolveUid(),
            "address_type" to type,
            "address_structure" to RideParamsHelper.toAddressJson(address)
        )))
    }

    override fun attachRecycler(recycler: RecyclerView?) {
        // Each call adds a new listener, and each listener keeps its own lastDy.
        recycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastDy: Int? = null

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The sign of the last dy before idle decides the event. A positive dy is
                    // reported as ScrollDown, a negative dy as ScrollUp, and zero or no scroll
                    // sends nothing.
                    if ((lastDy ?: 0) > 0) {
                        analytics.onEvent(NavigationRoute("ScrollDown", mapOf("uid" to resolveUid())))
                    } else if ((lastDy ?: 0) < 0) {
                        analytics.onEvent(NavigationRoute("ScrollUp", mapOf("uid" to resolveUid())))
                    }
                    // Reset so that an idle state without a new scroll sends no event.
                    lastDy = null
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only the latest delta is kept, so the final movement before stopping sets the
                // direction.
                lastDy = dy
            }
        })
    }

    override fun trackScrolled() {
        analytics.onEvent(NavigationRoute("wBlkRegionBigBtn", mapOf("desc" to "1")))
    }
}

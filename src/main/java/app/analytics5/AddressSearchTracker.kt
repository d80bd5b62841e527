/*
 * Declares the callbacks an address-search screen reports to: opening the search, query edits and
 * taps, suggestion lists, picked and edited RouteAddress items, favorites, filter and type
 * changes, price hints, results visibility, scrolling, and back or done. Besides reporting,
 * implementations save and restore state through an Android Bundle, receive permission results and
 * can be attached to a RecyclerView. Nothing here fixes a call order.
 */
package app.analytics5

import app.address.model.RouteAddress
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.address_search.AddressSearchArguments
import com.priravik.priravik.struct.ServiceRoutePoint

interface AddressSearchTracker {

    fun trackSearchOpened()

    fun trackQueryChanged(query: String)

    /**
     * The input may be null, so implementations must handle a missing Bundle.
     */
    fun restoreState(inputState: Bundle?)

    fun trackAddressPicked(item: ServiceRoutePoint?, addresses: List<RouteAddress>)

    fun trackSuggestionsShown(suggestions: List<RouteAddress>)

    fun trackSearchCleared()

    fun trackSuggestionTapped(query: String)

    fun trackMapOpened()

    fun saveState(outputState: Bundle?)

    fun handlePermissionResult(permissions: Array<String>, grantResults: IntArray, source: String)

    fun trackPriceOne(hintMessage: String, priorityPrice: Float?)

    fun trackPriceTwo(hintMessage: String, priorityPrice: Float?)

    fun trackPriceThree(hintMessage: String, priorityPrice: Float?)

    fun trackPriceDetails(hintMessage: String, priorityPrice: Float?, action: String?)

    fun trackDistance(distance: Float?)

    fun trackResultsShown()

    fun trackResultsHidden()

    fun trackItemSelected(item: RouteAddress, index: Int)

    fun trackItemCount(count: Int)

    fun trackClearTapped()

    fun trackItemFavorite(item: RouteAddress?, index: Int, isFavorite: Boolean)

    fun trackFilterChanged(index: AddressSearchArguments.AddressSource)

    fun trackSource(type: String)

    fun trackTarget(type: String)

    fun trackTypeChanged(oldType: String?)

    /**
     * Only target has a default, null, so callers may omit it.
     */
    fun trackSearchResults(
        term: String,
        total: Int,
        role: Int,
        source: String?,
        match: Int,
        type: String?,
        target: String? = null
    )

    /**
     * index and total are nullable and source defaults to null, so a selection can be reported
     * without position data.
     */
    fun trackSelectAddress(
        address: RouteAddress,
        index: Int?,
        addresses: List<RouteAddress>,
        total: Int?,
        source: String? = null
    )

    fun trackToggle(isExpanded: Boolean)

    fun trackInput(query: String)

    fun trackBack()

    fun trackDone()

    fun trackAddressEdited(item: RouteAddress, oldPoiId: String)

    fun attachRecycler(rvItems: RecyclerView?)

    fun trackScrolled()
}

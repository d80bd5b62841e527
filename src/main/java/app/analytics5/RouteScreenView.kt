/*
 * Declares what a route screen must do: show or hide route, order, tariff, date, search and
 * loading state, and end the screen. The last methods and the property have bodies that forward to
 * abstract members, so an implementation supplies only the abstract ones and callers may use
 * either name. Nothing is stored here, so each forwarding call runs its target again.
 */
package app.analytics5

import app.address.model.RouteAddress
import app.result.Result
import ride.pricing.Calculate
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.TariffCategory
import java.util.Date

interface RouteScreenView {
    fun setFlags(working: Boolean, addInWork: Boolean)
    fun onRefresh()
    fun showOrder(order: Calculate?)
    fun showRouteOptions(routeAddresses: List<RouteAddress>, size: Int, title: String?)
    /**
     * force defaults to false for callers. Kotlin does not let an override restate a default, so
     * this default holds for every implementation.
     */
    fun updateRoute(routes: List<RouteAddress?>, pointsMap: Map<Int, ServiceRoutePoint?>?, newRoutes: String, force: Boolean = false)
    fun showDatePicker()
    fun hideDatePicker()
    fun setDate(date: Date?)
    fun selectTab(tabId: Int)
    fun hideRouteSummary()
    fun showTariffs(order: Order?, tariffs: List<TariffCategory>?)
    fun setButtonEnabled(enabled: Boolean)
    fun setLoading(loading: Boolean)
    fun showErrorCode(message: Int)
    fun hideKeyboard()
    fun showMessage(message: String)
    fun showRouteSummary()
    fun showResult(result: Result<Calculate?>?)
    fun showRouteEditor()
    fun setStatus(status: Int)
    fun showRouteStop(i: Int, route: RouteAddress?, tag: String)
    fun showOptions(tag: String, restriction: List<Int>)
    fun showStop(i: Int, routePoint: ServiceRoutePoint?, tag: String)


    fun showOrderInfo(caption: Caption?)
    /**
     * Callers may omit jointTripsId, which then arrives as null.
     */
    fun clickJointTripsButton(jointTripsId: Int? = null)
    fun getRouteTitle(): String
    fun onBackPressed()
    fun showAddress()
    fun hideSearch()
    fun hideProgress()
    fun hideLoader()
    fun updateItem(position: Int, address: RouteAddress)
    fun showSearch()
    fun showPage(page: Int)
    fun showRouteLoader()
    fun showLoader()
    fun showNotifications()
    fun showCount(size: Int)
    fun showEmpty()
    fun showEmptyState()
    fun clearRoute()
    fun clearAddresses()
    fun finishScreen()

    // The order panel's names for five of the events above (its price button's calls).
    fun timePickerOpened() = showNotifications()

    /**
     * Passes date through unchanged to setDate, including null.
     */
    fun timeSelected(date: Date?) = setDate(date)

    fun onQuickAddressesShown(count: Int) = showErrorCode(count)

    fun onEditStartAddress() = showRouteEditor()

    /**
     * pressed goes straight to setButtonEnabled. Overriding this also changes onCreateOrder, which
     * calls it with true.
     */
    fun trackCreateOrderAttempt(pressed: Boolean) = setButtonEnabled(pressed)

    // The order tab's names for the same price-button events.
    fun onCreateOrder() = trackCreateOrderAttempt(true)

    /**
     * Ends the screen through finishScreen rather than showing anything.
     */
    fun onPriceClick() = finishScreen()

    /**
     * There is no backing field, so each read calls getRouteTitle again and the value always
     * follows the current title.
     */
    val priceDetailsParams: String
        get() = getRouteTitle()

}

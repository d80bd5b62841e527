/*
 * Declares the trip-editing callbacks that TripEditAnalytics implements. The route callbacks pass
 * the whole list of points with nullable entries, and both the size of that list and where its
 * nulls fall decide which event is sent.
 */
package app.analytics5

import java.util.Date
import app.address.model.RouteAddress

interface TripEditEvents {

    fun sendPointComment(comment: String)

    fun onSearchRequested()

    fun onCommentClicked(pointIndex: Int)

    fun onKeyboardDismissed()

    fun onPointSelected(pointIndex: Int)

    fun timePickerCancelled()

    fun timePickerOpened()

    fun onClearRequested()

    fun onWarningLinkClicked()

    fun onPointSavedByClick()

    fun onWarningClosed()

    fun dateSelected(date: Date?)

    fun onWarningActionClicked()

    fun updatePrice(orderId: Long?, price: String)

    fun onTripSaved()

    fun selectAddressPoint(km: List<RouteAddress?>, index: Int)

    fun selectRoutePoint(index: Int, point: RouteAddress, mode: String?, route: List<RouteAddress?>)

    fun onTripSaveFailed()

    fun addAddress(fromPanel: Boolean, mode: String?)

    fun setTripId(orderId: Long?)
}

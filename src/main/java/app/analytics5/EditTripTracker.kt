package app.analytics5

import java.util.Date
import app.route.point.RoutePoint

/**
 * Events of the trip edit screen. Some implementations keep state between calls, so the order of
 * calls matters.
 */
interface EditTripTracker {

    fun onCommentEntered(comment: String)

    fun onMarksShown()

    fun onBrariTixScreenOpened(pointIndex: Int)

    fun onDeliverClicked()

    fun onBrariTixCleared(pointIndex: Int)

    fun onNoTimeSelected()

    fun onTimeClicked()

    fun onMarkDeleted()

    fun onCalculationWarningClicked()

    fun onMarksShifted()

    fun resetCalculationWarning()

    fun onTimeSelected(date: Date?)

    fun onCalculationWarningButtonShown()

    fun onPriceUpdated(orderId: Long?, price: String)

    fun onOrderEditOkClicked()

    /**
     * Entries in points may be null when a position is not filled yet.
     */
    fun onPointClicked(points: List<RoutePoint?>, index: Int)

    fun onPointSelected(index: Int, point: RoutePoint, mode: String?, route: List<RoutePoint?>)

    fun onOrderEditError()

    fun onAddAddressClicked(fromPanel: Boolean, mode: String?)

    /**
     * Sets the order whose uid later events report.
     */
    fun onScreenOpened(orderId: Long?)
}

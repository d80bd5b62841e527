/*
 * Turns trip-editing callbacks into tracked events. Every event it sends carries a uid, got by
 * passing an order id to the injected TripTitleLookup. A few fields remember what was last seen so
 * that repeats stay silent: lastPrice for price changes, calculationWarningShown for the warning
 * button, and lastWhencePoint and lastWherePoint for route points. The route callbacks choose an
 * event from the point index and the shape of the route list. They add address details through the
 * extension properties at the end of the file.
 */
package app.analytics5

import app.order.helpers.RideParamsHelper
import app.route.point.toLocation
import orderui.letBoth
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import app.address.model.RouteAddress
import app.address.model.NavigationSource
import app.address.model.isSameAddress as isSameAs
import app.events2.NavigationListener as Analytics
import app.events2.NavigationRoute as AnalyticsEvent
import app.usecase2.TripTitleLookup

class TripEditAnalytics(
    private val analytics: Analytics,
    private val getTripUidUseCase: TripTitleLookup
) : TripEditEvents {

    /**
     * Set only by setTripId. Until then, uid is computed from null.
     */
    private var orderId: Long? = null
    /**
     * Last price given to updatePrice; while null, the next call only stores its price and sends
     * nothing.
     */
    private var lastPrice: String? = null
    /**
     * Three states: null at start and false after onWarningClosed both let onWarningActionClicked
     * send, while true blocks it.
     */
    private var calculationWarningShown: Boolean? = null
    /**
     * Index-0 point last reported as sWhenceOk, used both to skip an unchanged address and to
     * measure how far the new one moved.
     */
    private var lastWhencePoint: RouteAddress? = null
    /**
     * Index-1 point last reported as sWhereOk, used only for the same-address check and never for
     * a distance.
     */
    private var lastWherePoint: RouteAddress? = null

    override fun sendPointComment(comment: String) {
        analytics.track(
            AnalyticsEvent(
                "cPoint",
                mapOf("screen" to "EditTripActivity", "uid" to getTripUidUseCase(orderId))
            )
        )
    }

    override fun onSearchRequested() {
        analytics.track(AnalyticsEvent("wMarks", mapOf("uid" to getTripUidUseCase(orderId))))
    }

    /**
     * Only the first point, index 0, sends an event; any other index does nothing.
     */
    override fun onCommentClicked(pointIndex: Int) {
        if (pointIndex == 0) {
            analytics.track(AnalyticsEvent("cBrariTixScreenOpen", mapOf("uid" to getTripUidUseCase(orderId))))
        }
    }

    override fun onKeyboardDismissed() {
        analytics.track(
            AnalyticsEvent(
                "bDeliver",
                mapOf("screen" to "EditTripActivity", "uid" to getTripUidUseCase(orderId))
            )
        )
    }

    /**
     * As with onCommentClicked, only index 0 sends and other indexes are ignored.
     */
    override fun onPointSelected(pointIndex: Int) {
        if (pointIndex == 0) {
            analytics.track(AnalyticsEvent("sClearBrariTixMain", mapOf("uid" to getTripUidUseCase(orderId))))
        }
    }

    /**
     * Sends the same event as dateSelected(null).
     */
    override fun timePickerCancelled() {
        analytics.track(AnalyticsEvent("sTimeNo", mapOf("uid" to getTripUidUseCase(orderId))))
    }

    override fun timePickerOpened() {
        analytics.track(
            AnalyticsEvent(
                "bTime",
                mapOf("screen" to "EditTripActivity", "uid" to getTripUidUseCase(orderId))
            )
        )
    }

    override fun onClearRequested() {
        analytics.track(
            AnalyticsEvent(
                "sDelMark",
                mapOf("screen" to "EditTripActivity", "uid" to getTripUidUseCase(orderId))
            )
        )
    }

    override fun onWarningLinkClicked() {
        analytics.track(AnalyticsEvent("bCalculationWarning", mapOf("uid" to getTripUidUseCase(orderId))))
    }

    override fun onPointSavedByClick() {
        analytics.track(
            AnalyticsEvent(
                "sShiftMarks",
                mapOf("screen" to "EditTripActivity", "uid" to getTripUidUseCase(orderId))
            )
        )
    }

    override fun onWarningClosed() {
        // Setting false lets onWarningActionClicked report again.
        calculationWarningShown = false
    }

    /**
     * A chosen date sends sTimePre and returns early; null falls through to sTimeNo.
     */
    override fun dateSelected(date: Date?) {
        if (date != null) {
            analytics.track(AnalyticsEvent("sTimePre", mapOf("uid" to getTripUidUseCase(orderId))))
            return
        }
        analytics.track(AnalyticsEvent("sTimeNo", mapOf("uid" to getTripUidUseCase(orderId))))
    }

    override fun onWarningActionClicked() {
        // Reported once until the warning is reset
        if (calculationWarningShown != true) {
            calculationWarningShown = true
            analytics.track(
                AnalyticsEvent("sCalculationWarningButton", mapOf("uid" to getTripUidUseCase(orderId)))
            )
        }
    }

    override fun updatePrice(orderId: Long?, price: String) {
        // The first known price is only remembered; later changes are reported
        val lastPrice = this.lastPrice
        // Example: prices "100", "100", "120" send nothing, nothing, then one event, and lastPrice
        // ends as "120". Both oid and uid use the orderId argument, which shadows the stored
        // field.
        if (lastPrice != null && price != lastPrice) {
            this.lastPrice = price
            analytics.track(
                AnalyticsEvent(
                    "sUpdatedPriceEditOrder",
                    mapOf("oid" to (orderId?.toString() ?: ""), "uid" to getTripUidUseCase(orderId))
                )
            )
            return
        }
        // Reached for the first price or an unchanged one, so the next comparison is always
        // against the latest value.
        this.lastPrice = price
    }

    override fun onTripSaved() {
        analytics.track(AnalyticsEvent("bOrderEditOk", mapOf("uid" to getTripUidUseCase(orderId))))
    }

    override fun selectAddressPoint(points: List<RouteAddress?>, index: Int) {
        // The last index counts as an added address only when the list has more than two entries.
        // Example: with size 3, index 2 sends bAddAddress and index 0 sends bWhence; with size 2,
        // index 1 sends bWhere; with size 4, index 2 sends nothing.
        if (points.size > 2 && index == points.size - 1) {
            analytics.track(
                AnalyticsEvent(
                    "bAddAddress",
                    mapOf("uid" to getTripUidUseCase(orderId), "screen" to "EditTripActivity")
                )
            )
            return
        }
        if (index == 0) {
            analytics.track(
                AnalyticsEvent(
                    "bWhence",
                    mapOf("uid" to getTripUidUseCase(orderId), "screen" to "EditTripActivity")
                )
            )
            return
        }
        if (index == 1) {
            analytics.track(
                AnalyticsEvent(
                    "bWhere",
                    mapOf("uid" to getTripUidUseCase(orderId), "screen" to "EditTripActivity")
                )
            )
        }
    }

    override fun selectRoutePoint(index: Int, point: RouteAddress, mode: String?, route: List<RouteAddress?>) {
        // A null mode or any unlisted value is reported as EditTripActivity.
        val screen = when (mode) {
            "editFavorite" -> "EditTripFavorites"
            "addFavorite" -> "CreateTripFavorites"
            else -> "EditTripActivity"
        }
        // The departure point is reported only when isSameAs says it differs from the last one
        // reported.
        if (index == 0 && !point.isSameAs(lastWhencePoint)) {
            // The distance is rounded up to a whole number, so 12.1 becomes "13"; a null result is
            // sent as an empty dict below.
            val distance = letBoth(
                lastWhencePoint?.toLocation(),
                point.toLocation()
            ) { lastLoc, newLoc -> ceil(lastLoc.distanceTo(newLoc)).toInt().toString() }
            // Stored so the next index-0 call compares against this point and measures from it.
            lastWhencePoint = point
            analytics.track(
                AnalyticsEvent(
                    "sWhenceOk",
                    mapOf(
                        "dict" to (distance ?: ""),
                        "accuracy" to "",
                        "zoom" to point.zoom.toString(),
                        "screen" to screen,
                        "meeting_point" to (point.meetingPoint ?: ""),
                        "request_id" to (point.requestId ?: ""),
                        "uid" to getTripUidUseCase(orderId),
                        "address_structure" to RideParamsHelper.toAddressJson(point),
                        "type_filling" to (point.fillingType?.name?.lowercase(Locale.ROOT) ?: "")
                    )
                )
            )
            val meetingPoint = point.meetingPoint
            // A non-blank meeting point, which is the point's comment, also sends sReadyBrariTix
            // with type auto.
            if (meetingPoint != null && !meetingPoint.isBlank()) {
                analytics.track(
                    AnalyticsEvent(
                        "sReadyBrariTix",
                        mutableMapOf("type" to "auto", "screen" to screen, "uid" to getTripUidUseCase(orderId))
                    )
                )
            }
        }
        // Because && binds tighter than ||, index 1 counts as the destination only for a two-entry
        // route or a three-entry route whose last entry is null. Example: [A, B] or [A, B, null]
        // qualify, but [A, B, C] does not.
        if (index == 1 && !point.isSameAs(lastWherePoint) &&
            (route.size == 2 || route.size == 3 && route.lastOrNull() == null)
        ) {
            lastWherePoint = point
            analytics.track(
                AnalyticsEvent(
                    "sWhereOk",
                    mapOf(
                        "screen" to screen,
                        "request_id" to (point.requestId ?: ""),
                        "uid" to getTripUidUseCase(orderId),
                        "address_structure" to RideParamsHelper.toAddressJson(point),
                        "type_filling" to (point.fillingType?.name?.lowercase(Locale.ROOT) ?: "")
                    )
                )
            )
            val meetingPoint = point.meetingPoint
            if (meetingPoint != null && !meetingPoint.isBlank()) {
                analytics.track(
                    AnalyticsEvent(
                        "sReadyBrariTix",
                        mutableMapOf("type" to "auto", "screen" to screen, "uid" to getTripUidUseCase(orderId))
                    )
                )
            }
            // Returning here keeps a destination from also being counted as sAddMarkOk; index 0
            // carries on but fails the index >= 1 check below.
            return
        }
        // Reached by index 1 when it repeats the last destination or the route has another shape,
        // and by any higher index on a route of two or more entries.
        if (index >= 1 && route.size >= 2) {
            // A point past the filled ones is a newly added mark
            val isNew = index >= route.filterNotNull().size
            analytics.track(
                AnalyticsEvent(
                    "sAddMarkOk",
                    mapOf(
                        "screen" to screen,
                        "uid" to getTripUidUseCase(orderId),
                        "index" to index.toString(),
                        "is_new" to if (isNew) "1" else "0",
                        "request_id" to (point.requestId ?: ""),
                        "address_structure" to RideParamsHelper.toAddressJson(point)
                    )
                )
            )
        }
    }

    override fun onTripSaveFailed() {
        analytics.track(AnalyticsEvent("bOrderEditError", mapOf("uid" to getTripUidUseCase(orderId))))
    }

    override fun addAddress(fromPanel: Boolean, mode: String?) {
        // Uses the same mode-to-screen mapping as selectRoutePoint.
        val screen = if (mode == "editFavorite") "EditTripFavorites"
        else if (mode == "addFavorite") "CreateTripFavorites" else "EditTripActivity"
        analytics.track(
            AnalyticsEvent(
                "bAddAddress",
                mapOf(
                    "screen" to screen,
                    "type" to if (fromPanel) "panel_edit" else "widget_address",
                    "uid" to getTripUidUseCase(orderId)
                )
            )
        )
    }

    /**
     * The id is stored before the event is sent, so this event and every later one look up the uid
     * for the same id.
     */
    override fun setTripId(orderId: Long?) {
        this.orderId = orderId
        analytics.track(AnalyticsEvent("pEditOrderScreenOpen", mapOf("uid" to getTripUidUseCase(orderId))))
    }
}

// The point's analytics values under the names the events use, as OrderPresenter reads them for the
// same events.
private val RouteAddress.zoom: Int get() = localZoom
private val RouteAddress.meetingPoint: String? get() = comment
private val RouteAddress.requestId: String? get() = traceResponse
private val RouteAddress.fillingType: NavigationSource? get() = localSource

/*
 * Turns RouteScreenView callbacks into analytics events. Most overrides build a string map,
 * usually including the uid from getOrderUidUseCase, and pass a NavigationEvent to analytics. A
 * few callbacks only store state that later events read. setStatus and showOrder manage count,
 * setButtonEnabled and hideRouteSummary manage buttonPressed, clearAddresses re-arms
 * calculationWarningShown, and clearRoute forgets the last route. updateRoute is the main stateful
 * path: it compares the incoming route with lastRoute, reports start and end addresses only when
 * they differ or a report is forced, and then keeps a copy. showStop and showRouteStop force that
 * report by setting routeRequested before calling it.
 */
package app.analytics5

import android.location.Location
import app.address.model.NavigationSource
import app.address.model.RouteAddress
import app.address.model.isSameAddress
import app.events2.NavigationRoute as NavigationEvent
import app.events2.NavigationListener
import app.order.helpers.RideParamsHelper
import app.result.Result
import app.route.point.toLocation
import app.usecase2.OrderTextSupplier
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.TariffCategory
import orderui.letBoth
import ride.pricing.Calculate
import java.util.Date

/**
 * orderInteractor is read only by hideDatePicker. getOrderUidUseCase is invoked anew for each
 * event, so every event carries the uid current at that moment.
 */
class OrderPresenter(
    private val analytics: NavigationListener,
    private val orderInteractor: OrderInteractor,
    private val getOrderUidUseCase: OrderTextSupplier,
) : RouteScreenView {

    /**
     * Set by setButtonEnabled and cleared by hideRouteSummary and at the end of every showTariffs
     * call; showTariffs reads it to choose between "button" and "auto".
     */
    private var buttonPressed: Boolean = false
    /**
     * Copy of the route last accepted by updateRoute. Positions 0 and 1 supply cityFrom and cityTo
     * for clickJointTripsButton and setStatus. It is null after clearRoute, which makes the next
     * updateRoute count as changed.
     */
    private var lastRoute: MutableList<RouteAddress?>? = null
    /**
     * The start and end addresses last reported as sWhenceOk and sWhereOk; the start is also the
     * origin for the dict distance.
     */
    private var lastStartAddress: RouteAddress? = null
    private var lastEndAddress: RouteAddress? = null
    /**
     * Forces the next updateRoute to report even an unchanged route and blanks its accuracy value;
     * updateRoute clears it on every call.
     */
    private var routeRequested: Boolean = false
    private var priceResult: Calculate? = null
    /**
     * Fallback for clickJointTripsButton when it gets a null count; written by setStatus and
     * cleared by showOrder.
     */
    private var count: Int? = null
    /**
     * Three states: null or false lets showDatePicker send one event and sets it to true, and only
     * clearAddresses sets it back to false.
     */
    private var calculationWarningShown: Boolean? = null

    private val screenName: String
        get() = "OrderFragment"

    private var firstRun: Boolean = true
    /**
     * Previous text seen by showMessage, used to detect typing into an empty field.
     */
    private var lastText: String = ""

    // Reports the first character typed into an empty address field
    override fun showMessage(text: String) {
        // From "" to "a" fires. Pasting "ab" into an empty field does not, and deleting "ab" down
        // to "a" does not, because lastText was not empty.
        if (lastText.isEmpty() && text.length == 1) {
            analytics.onEvent(NavigationEvent("cPointMain", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
        }
        lastText = text
    }

    override fun showOrderInfo(caption: Caption?) {
        // A null caption sends nothing.
        caption ?: return
        // Each known subtype maps to a reason from 100 to 115, and any other subtype maps to -1.
        // ResetText maps to null, so it sends nothing. The code is reported through showPage as
        // sOrderError.
        val page: Int? = when (caption) {
            is Caption.ResetText -> null
            is Caption.ContextCaption -> 100
            is Caption.PlainText -> 101
            is Caption.TripleText -> 102
            is Caption.ContextSubtitle -> 103
            is Caption.ContextLabel -> 104
            is Caption.ClearText -> 105
            is Caption.IntegerHint -> 106
            is Caption.ContextMessage -> 107
            is Caption.NoText -> 108
            is Caption.ContextTitle -> 109
            is Caption.SequenceValue -> 110
            is Caption.ServiceOptions -> 111
            is Caption.SequenceHint -> 112
            is Caption.ContextHint -> 113
            is Caption.BlankText -> 114
            is Caption.SequenceWithCount -> 115
            else -> -1
        }
        if (page != null)
            showPage(page)
    }

    override fun hideSearch() {
        analytics.onEvent(NavigationEvent("sTimeNo", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun clickJointTripsButton(count: Int?) {
        // The argument wins, then the count stored by setStatus; with neither, an ("" to "") pair
        // is used.
        val countPair = count?.let { "count" to "$it" }
                ?: this.count?.let { "count" to "$it" } ?: ("" to "")
        // A missing route or city also yields ("" to ""). Duplicate "" keys collapse in the map,
        // so if nothing is known the event carries one "" entry.
        val cityFromPair = lastRoute?.getOrNull(0)?.cityID?.let { "cityFrom" to "$it" }
                ?: ("" to "")
        val cityToPair = lastRoute?.getOrNull(1)?.cityID?.let { "cityTo" to "$it" }
                ?: ("" to "")
        analytics.onEvent(NavigationEvent("bGDriveBtn", mutableMapOf(
            countPair,
            cityFromPair,
            cityToPair
        )))
    }

    override fun selectTab(tab: Int) {
        // Only tab 0 is reported.
        if (tab == 0) {
            analytics.onEvent(NavigationEvent("sClearBrariTixMain", mapOf("uid" to getOrderUidUseCase())))
        }
    }

    override fun updateItem(index: Int, address: RouteAddress) {
        val args = mapOf("uid" to getOrderUidUseCase(), "position" to "$index", "address_structure" to RideParamsHelper.toAddressJson(address))
        analytics.onEvent(NavigationEvent("bBelroMexChips", args))
    }

    override fun showOptions(category: String, tariffsId: List<Int>) {
        val args = mapOf("code" to category, "screen" to screenName, "idTariffs" to tariffsId.joinToString(","), "uid" to getOrderUidUseCase())
        analytics.onEvent(NavigationEvent("bTariff", args))
    }

    override fun onRefresh() {
        analytics.onEvent(NavigationEvent("bBlkRegionBigCall", mapOf("desc" to "0")))
    }

    override fun showResult(result: Result<Calculate?>?) {
        // A null result sends nothing.
        if (result != null) {
            val uid = getOrderUidUseCase()
            // Only Success yields data; Failure and any other subtype leave it null.
            val data = when(result) {
                is Result.Success -> result.data
                else -> null
            }
            // "2" for Failure. "1" when priceString is one character that does not parse as a
            // number, for example "?". "0" otherwise, as for "5" or missing data.
            val status = when {
                result is Result.Failure -> "2"
                data == null -> "0"
                data.priceString?.length == 1 && data.priceString!!.toDoubleOrNull() == null -> "1"
                else -> "0"
            }
            val details = when {
                // details is "1" only when data exists and hasPriceDetails returns true.
                data?.hasPriceDetails() == true -> "1"
                else -> "0"
            }
            val args = mapOf(
                "uid" to uid,
                "status" to status,
                "details" to details,
                "price" to (data?.price ?: ""),
                "currency_code" to (data?.currencyCode ?: ""),
            )
            analytics.onEvent(NavigationEvent("cPriceCalculated", args))
        }
    }

    override fun clearRoute() {
        // Clearing lastRoute makes the next updateRoute treat any route as changed.
        lastText = ""
        lastRoute = null
        lastStartAddress = null
        lastEndAddress = null
    }

    override fun showLoader() {
        analytics.onEvent(NavigationEvent("sDelMark", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun setStatus(status: Int) {
        // The local count below shadows this field, and the event uses status directly.
        count = status
        val count = "count" to "$status"
        val from = lastRoute?.getOrNull(0)?.cityID?.let { "cityFrom" to "$it" } ?: ("" to "")
        val to = lastRoute?.getOrNull(1)?.cityID?.let { "cityTo" to "$it" } ?: ("" to "")
        analytics.onEvent(NavigationEvent("wGDriveBtn", mapOf(
            count,
            from,
            to
        )))
    }

    override fun showCount(status: Int) {
        // Only status 0 is reported.
        if(status == 0) {
            analytics.onEvent(NavigationEvent("cBrariTixScreenOpen", mapOf("uid" to getOrderUidUseCase())))
        }
    }

    override fun hideProgress() {
        analytics.onEvent(NavigationEvent("wTariffsBlock", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun showAddress() {
        analytics.onEvent(NavigationEvent("sShiftMarks", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun hideLoader() {
        analytics.onEvent(NavigationEvent("bCalculationWarning", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun finishScreen() {
        analytics.onEvent(NavigationEvent("bPriceDetails", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun showEmptyState() {
        analytics.onEvent(NavigationEvent("bPayLogin", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun showSearch() {
        analytics.onEvent(NavigationEvent("bOrderLogin", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun showTariffs(order: Order?, categories: List<TariffCategory>?) {
        // runCatching swallows any exception thrown while building or sending these events, and a
        // null order returns from the block early.
        kotlin.runCatching {
            order ?: return@runCatching
            val validity = RideParamsHelper.validityFlag(order).toString()
            val payment = order.payment?.type
            val allowComment = RideParamsHelper.commentFlag(order)
            val tariffIds = RideParamsHelper.collectEntryCodes(order)
            val args = mapOf(
                "uid" to (order.guid ?: ""),
                "p" to if(payment == null) "" else payment,
                "op" to if(validity == (-1).toString()) "" else validity,
                "com" to if(allowComment == -1) "" else "$allowComment",
                "t" to if(tariffIds.isEmpty()) "" else tariffIds.joinToString(","),
                "up" to if(RideParamsHelper.collectValidIds(order).contains(RideParamsHelper.getUpCode())) "1" else "",
                "marks" to "${(order.routeList.size - 1)}",
                "reforgid" to (order.refOrgId ?: ""),
                "method" to if(buttonPressed) "button" else "auto",
                order.orderId?.let { "o_id" to "$it" } ?: "" to ""
            )
            analytics.onEvent(NavigationEvent("bOrder", args))
            if(categories != null) {
                // True when the DELIVERY category has a tariff whose classId is among the order's
                // selected tariff ids.
                val hasDelivery = categories.find { it.code == "DELIVERY" }?.tariffs?.find { tariffIds.contains(it.classId) } != null
                val dailyEssential = categories.find { it.code == "DAILY_ESSENTIAL" }?.tariffs?.find { tariffIds.contains(it.classId) }
                if(hasDelivery) {
                    analytics.onEvent(NavigationEvent("bDeliveryOrder", mapOf("uid" to (order.guid ?: ""))))
                }
                if(dailyEssential != null) {
                    // A "Massage" code takes precedence over isCleaning, and a tariff matching
                    // neither sends nothing.
                    if(dailyEssential.code == "Massage") {
                        analytics.onEvent(NavigationEvent("bOrderMassage"))
                    } else if(dailyEssential.isCleaning) {
                        analytics.onEvent(NavigationEvent("bOrderCleaning"))
                    }
                }
            }
        }
        // Outside runCatching, so buttonPressed is cleared even when the order is null or an
        // exception was swallowed.
        buttonPressed = false
    }

    override fun hideRouteSummary() {
        buttonPressed = false
    }

    override fun hideDatePicker() {
        // Reads the current order from orderInteractor rather than from an argument.
        val order = orderInteractor.order
        val payment = order.payment?.type ?: ""
        val tariffIds = order.tariffs?.map { it.classId }?.joinToString(",")
        val tariffType = tariffIds ?: ""
        // Nothing is sent when both payment and tariff list are blank; a null tariff list counts
        // as blank.
        if(payment.isBlank() && tariffType.isBlank()) return
        val args = mapOf("uid" to getOrderUidUseCase(),
            "payment_method" to payment,
            "tariff_type" to tariffType)
        analytics.onEvent(NavigationEvent("sInfoTariffType", args))
    }

    override fun setButtonEnabled(enabled: Boolean) {
        buttonPressed = enabled
    }

    override fun setFlags(showAutoSearchTip: Boolean, showNoAddressHelpTip: Boolean) {
        // "yes" when the auto-search tip is shown, even if the other flag is also set; "no" for
        // the no-address tip alone; "outside" when neither is set.
        analytics.onEvent(NavigationEvent("bAutoSearchAddress", mapOf("type" to if(showAutoSearchTip) "yes" else if(showNoAddressHelpTip) "no" else "outside")))
    }

    override fun showOrder(calculate: Calculate?) {
        // Clearing count stops clickJointTripsButton from reusing a count from before this
        // calculation.
        count = null
        priceResult = calculate
    }

    override fun showDatePicker() {
        // With null, null != false is true. With false, true != false is true. With true, false !=
        // false is false. So the event fires once until clearAddresses.
        if(calculationWarningShown?.let { !it } != false) {
            calculationWarningShown = true
            analytics.onEvent(NavigationEvent("sCalculationWarningButton", mapOf("uid" to getOrderUidUseCase())))
        }
    }

    override fun onBackPressed() {
        analytics.onEvent(NavigationEvent("wBlkRegionBigBtn", mapOf("desc" to "0")))
    }

    override fun showPage(reason: Int) {
        analytics.onEvent(NavigationEvent("sOrderError", mapOf("reason" to "$reason", "uid" to getOrderUidUseCase())))
    }

    override fun showRouteLoader() {
        analytics.onEvent(NavigationEvent("cOrder", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun hideKeyboard() {
        analytics.onEvent(NavigationEvent("wAutoSearchAddress"))
    }

    override fun showRouteSummary() {
        analytics.onEvent(NavigationEvent("bPay", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun showNotifications() {
        analytics.onEvent(NavigationEvent("bTime", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun setDate(date: Date?) {
        // A null date sends sTimeNo, the same event that hideSearch sends.
        if(date != null)
            analytics.onEvent(NavigationEvent("sTimePre", mapOf("uid" to getOrderUidUseCase())))
        else
            analytics.onEvent(NavigationEvent("sTimeNo", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun showRouteEditor() {
        analytics.onEvent(NavigationEvent("bWhenceMap", mapOf("uid" to getOrderUidUseCase())))
    }

    /**
     * Returns the uid, not a title built from the route.
     */
    override fun getRouteTitle(): String = getOrderUidUseCase()

    override fun clearAddresses() {
        calculationWarningShown = false
    }

    override fun showRouteOptions(points: List<RouteAddress>, index: Int, type: String?) {
        // With more than two points, the last index sends bAddAddress and nothing else. For
        // example, index 2 of three points does this, while index 1 of two points falls through to
        // bWhere.
        if (points.size > 2 && index == points.size - 1) {
            analytics.onEvent(NavigationEvent("bAddAddress", mapOf("uid" to getOrderUidUseCase(), "screen" to screenName)))
            return
        }
        // Index 0 sends bWhence, with type only when given. Index 1 sends bWhere. Any other index
        // sends nothing.
        if (index == 0) {
            val args = mutableMapOf("uid" to getOrderUidUseCase(), "screen" to screenName)
            if (type != null) args["type"] = type
            analytics.onEvent(NavigationEvent("bWhence", args.toMap()))
        } else if (index == 1) {
            analytics.onEvent(NavigationEvent("bWhere", mapOf("uid" to getOrderUidUseCase(), "screen" to screenName)))
        }
    }

    override fun showStop(index: Int, item: ServiceRoutePoint?, screenName: String) {
        routeRequested = true
        // With an empty route, updateRoute skips all reporting, so this call only replaces
        // lastRoute with an empty list and clears routeRequested.
        updateRoute(emptyList(), mapOf(1 to item), screenName, true)
    }

    override fun showRouteStop(index: Int, item: RouteAddress?, screenName: String) {
        routeRequested = true
        val list: MutableList<RouteAddress?> = mutableListOf()
        // Index 0 gives [item]. Any other index gives [null, item], so the item sits at position
        // 1, where a non-null item is reported as the end address. Passing reset as true reports
        // it even if it matches the last one.
        if (index == 0) {
            list.add(item)
        } else {
            list.add(null)
            list.add(item)
        }
        updateRoute(list, mapOf(), screenName, true)
    }

    override fun showErrorCode(code: Int) {
        analytics.onEvent(NavigationEvent("wBelroMexChips", mapOf("uid" to getOrderUidUseCase(), "count" to "$code")))
    }

    override fun setLoading(isVisible: Boolean) {
        analytics.onEvent(NavigationEvent("bTariffsBlockSwipe", mapOf("uid" to getOrderUidUseCase(), "direction" to if(isVisible) "right" else "left")))
    }

    override fun showEmpty() {
        analytics.onEvent(NavigationEvent("bDeliver", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun updateRoute(route: List<RouteAddress?>, selectFoundCity: Map<Int, ServiceRoutePoint?>?, screenName: String, reset: Boolean) {
        val previousRoute = lastRoute
        // A route is changed when nothing was stored or the size differs; only same-size routes
        // are compared point by point.
        var changed = previousRoute == null || previousRoute.size != route.size
        if (!changed) {
            // Compare point by point with the previously reported route
            runCatching {
                for (index in route.indices) {
                    val point = route[index]
                    val previous = lastRoute?.get(index)
                    // A point differs when only one side is null or when a non-null point is not
                    // the same address as the stored one.
                    if ((point == null) != (previous == null) || (point != null && !point.isSameAddress(previous))) {
                        changed = true
                        break
                    }
                }
            }
        }
        // When the route is unchanged and no report was requested, nothing is sent and lastRoute
        // is kept.
        if(changed || routeRequested) {
            if(route.isNotEmpty()) {
                val start = route.getOrNull(0)
                // The start is reported when reset is set or it differs from the last reported
                // start.
                if (start != null && (reset || !start.isSameAddress(lastStartAddress))) {
                    val previousPoint = lastStartAddress?.toLocation()
                    // delta falls back to an empty string when letBoth yields null.
                    var delta = letBoth(previousPoint, start.toLocation(), ::distanceText) ?: ""
                    lastStartAddress = start
                    val dict = "dict" to delta
                    // Accuracy is sent only for reports not forced through routeRequested.
                    val accuracy = "accuracy" to (if(!routeRequested) (start.localLocationAccuracy?.toString() ?: "") else "")
                    val zoom = "zoom" to "${start.localZoom ?: 0}"
                    val screen = "screen" to screenName
                    val requestId = "request_id" to (start.traceResponse ?: "")
                    val meetingPoint = "meeting_point" to (start.comment ?: "")
                    val uid = "uid" to getOrderUidUseCase()
                    // The source enum name, lowercased, becomes type_filling; a missing source
                    // gives "".
                    val filling = start.localSource?.name?.lowercase() ?: ""
                    val args = mapOf(dict, accuracy, zoom, screen, requestId, meetingPoint, uid, "address_structure" to RideParamsHelper.toAddressJson(start), "type_filling" to filling)
                    analytics.onEvent(NavigationEvent("sWhenceOk", args))
                    if(!start.comment.isNullOrBlank()) {
                        // For the start, a non-blank comment sends sReadyBrariTix only when the
                        // source is not Map; the end below has no such check.
                        if(start.localSource != NavigationSource.Map) {
                            analytics.onEvent(NavigationEvent("sReadyBrariTix", mutableMapOf("type" to "auto", "screen" to screenName, "uid" to getOrderUidUseCase())))
                        }
                    }
                }
                val end = route.getOrNull(1)
                // The end is reported only for routes of exactly two items, so a three-point route
                // sends no sWhereOk here.
                if (route.size == 2 && end != null) {
                    if (reset || !end.isSameAddress(lastEndAddress)) {
                        lastEndAddress = end
                        val screen = "screen" to screenName
                        val requestId = "request_id" to (end.traceResponse ?: "")
                        val uid = "uid" to getOrderUidUseCase()
                        val filling = end.localSource?.name?.lowercase() ?: ""
                        val args = mapOf(screen, requestId, uid, "address_structure" to RideParamsHelper.toAddressJson(end), "type_filling" to filling)
                        analytics.onEvent(NavigationEvent("sWhereOk", args))
                        if(!end.comment.isNullOrBlank()) {
                            analytics.onEvent(NavigationEvent("sReadyBrariTix", mutableMapOf("type" to "auto", "screen" to screenName, "uid" to getOrderUidUseCase())))
                        }
                    }
                } else if(selectFoundCity?.get(1) != null) {
                    val args = mapOf("screen" to screenName, "uid" to getOrderUidUseCase(), "type_filling" to "driver")
                    analytics.onEvent(NavigationEvent("sWhereOk", args))
                }
            }
            // A fresh list is stored, so later changes to the caller's list do not affect the next
            // comparison.
            lastRoute = mutableListOf()
            route.forEach { lastRoute?.add(it) }
        }
        // Cleared whether or not anything was reported, so a forced report applies to one call
        // only.
        routeRequested = false
    }

    private fun distanceText(lastLoc: Location, newLoc: Location): String {
        // distanceTo returns metres as a float, which is rounded up to whole metres, for example
        // 12.3 gives "13".
        return Math.ceil(lastLoc.distanceTo(newLoc).toDouble())
                .toFloat().toInt().toString()
    }
}

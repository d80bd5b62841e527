/*
 * Turns TripScreenListener callbacks into analytics events, each sent through analytics.onEvent as
 * a NavigationRoute made of an event name and a map of strings. The current order is stored by
 * showTariff, and most handlers read uid and o_id from it, sending "" when there is no order.
 * hasActiveOrder picks between paired event names, or decides whether an event goes out at all.
 * Boolean gates make several events fire once until they are re-armed by a matching call or by
 * reset(). A key stored by showProntoBanner is read later by the cancel events and dropped by
 * showTipsDialog, showTimer and reset.
 */
package app.analytics5

import android.content.Context
import android.content.pm.PackageManager
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.network2.ConnectionHelper
import app.order.helpers.RideParamsHelper
import app.payment2.PaymentMethod
import app.result.KeyValue
import app.vendor.VendorInfo
import app.vendor.isPriravik
import app.dto6.OrderStatus
import app.dto6.Pay2Driver
import app.dto6.ServiceDialog
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff

/**
 * analytics receives every event this class builds; buildConfiguration is read only in
 * showPaymentInfo, where it is passed to isPriravik to choose the option ids.
 */
class OrderEventTracker(
    private val analytics: NavigationListener,
    private val buildConfiguration: VendorInfo
) : TripScreenListener {

    /**
     * Written only by showTariff, and by reset through showTariff(null); while it is null every
     * uid and o_id field goes out as "".
     */
    private var order: OrderStatus? = null
    /**
     * Set by showProntoBanner and read as the "id" field by showTimer and showProntoStatus;
     * showTipsDialog, showTimer and reset set it back to null.
     */
    private var pendingOrder: KeyValue? = null
    /**
     * Armed by hideStatus and consumed by showOrder.
     */
    private var detailsPending: Boolean = false
    /**
     * True means the next showSupport call may send; hideError and reset arm it again.
     */
    private var dialogStatusSent: Boolean = true
    /**
     * Holds the text last reported by showSupport until hideError reports it and empties it.
     */
    private var dialogStatus: String? = ""
    /**
     * Gate for the payment button event in showServiceDialog; a call without a usable button arms
     * it again.
     */
    private var sberbankPaymentSent: Boolean = true
    /**
     * Gate for showRouteError; only reset arms it again.
     */
    private var specifyPointSent: Boolean = true
    /**
     * Gate for hideProntoBlocked; only reset arms it again.
     */
    private var specifyProfileSent: Boolean = true
    /**
     * Gate for showProntoProgress; only reset arms it again.
     */
    private var addTimeSent: Boolean = true
    private var ratingPending: Boolean = true
    /**
     * Gate for showStatus; only reset arms it again.
     */
    private var ratingSent: Boolean = true

    // True while there is a current order that is not finished yet
    private fun hasActiveOrder(): Boolean {
        if (getOrder() != null) {
            if (!getOrder()!!.isFinished) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the stored order field as is.
     */
    fun getOrder(): OrderStatus? = order

    override fun setMapLocked(locked: Boolean) {
        // For example, setMapLocked(true) sends bSpeedUpSearch with type "1"; showTripInfo sends
        // the same event name with type "0".
        val type = if (locked) "1" else "0"
        analytics.onEvent(
            NavigationRoute(
                "bSpeedUpSearch", mapOf(
                    "type" to type,
                    "uid" to (order?.uid ?: "")
                )
            )
        )
    }

    override fun hidePaymentInfo() {
        // Nothing is sent when the order is missing or finished.
        if (hasActiveOrder())
            analytics.onEvent(NavigationRoute("bSpecifyPointNo", mapOf("uid" to (order?.uid ?: ""))))
    }

    override fun showMap() {
        if (hasActiveOrder())
            analytics.onEvent(NavigationRoute("bSpecifyPointOk", mapOf("uid" to (order?.uid ?: ""))))
    }

    override fun hideTripInfo() {
        // An active order gives the track-screen event, and anything else the details variant;
        // with no order at all the details variant goes out with empty uid and o_id.
        if (hasActiveOrder())
            analytics.onEvent(
                NavigationRoute(
                    "bTemplateStarTrack", mapOf(
                        "uid" to (order?.uid ?: ""),
                        "o_id" to (order?.orderId?.toString() ?: "")
                    )
                )
            )
        else
            analytics.onEvent(
                NavigationRoute(
                    "bTemplateStarODetails", mapOf(
                        "uid" to (order?.uid ?: ""),
                        "o_id" to (order?.orderId?.toString() ?: "")
                    )
                )
            )
    }

    override fun shareOrder() {
        // Same split as hideTripInfo: an active order gives bCallDriver, otherwise
        // bODetailsCallDriver.
        if (hasActiveOrder())
            analytics.onEvent(
                NavigationRoute(
                    "bCallDriver", mapOf(
                        "uid" to (order?.uid ?: ""),
                        "o_id" to (order?.orderId?.toString() ?: "")
                    )
                )
            )
        else
            analytics.onEvent(
                NavigationRoute(
                    "bODetailsCallDriver", mapOf(
                        "uid" to (order?.uid ?: ""),
                        "o_id" to (order?.orderId?.toString() ?: "")
                    )
                )
            )
    }

    override fun hideCancelDialog() {
        // Sent whether or not an order exists.
        analytics.onEvent(NavigationRoute("bCallDriverOk", mapOf("uid" to (order?.uid ?: ""))))
    }

    override fun showOrderDetails(context: Context, dialog: ServiceDialog?) {
        // Needs both a dialog and an active order; the SPEED_UP_SEARCH code gets its own cancel
        // event, and any other code reports the dialog name resolved with the context.
        if (dialog != null && hasActiveOrder()) {
            if (dialog.code == "SPEED_UP_SEARCH") {
                analytics.onEvent(
                    NavigationRoute(
                        "bSpeedUpSearchCancel",
                        mapOf("uid" to (order?.uid ?: ""))
                    )
                )
            } else {
                analytics.onEvent(
                    NavigationRoute(
                        "bServiceDialogNo", mapOf(
                            "name" to (dialog.name(context) ?: ""),
                            "uid" to (order?.uid ?: "")
                        )
                    )
                )
            }
        }
    }

    override fun showProntoBlocked() {
        analytics.onEvent(NavigationRoute("bSbPaid"))
    }

    /**
     * Arms showOrder() to report the next screen open.
     */
    override fun hideStatus() {
        detailsPending = true
    }

    override fun hideProntoProgress() {
        // Fires only when there is no order or the order is finished.
        if (!hasActiveOrder())
            analytics.onEvent(
                NavigationRoute(
                    "bReceipt",
                    mapOf("uid" to (order?.uid ?: ""), "o_id" to (order?.orderId?.toString() ?: ""))
                )
            )
    }

    override fun handlePermissionResult(
        permissions: Array<String>,
        grantResults: IntArray,
        screen: String
    ) {
        // Only the first entry of each array is reported; an empty permissions array gives "?" and
        // an empty grantResults gives "no". For example, a first permission of CAMERA with
        // PERMISSION_GRANTED sends type CAMERA and button "yes".
        val permissionName = if (permissions.isNotEmpty()) permissions[0] else "?"
        val permissionGranted =
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no"
        analytics.onEvent(
            NavigationRoute(
                "bPermission", mapOf(
                    "type" to permissionName,
                    "button" to permissionGranted,
                    "name" to screen
                )
            )
        )
    }

    override fun showCancelDialog() {
        analytics.onEvent(NavigationRoute("bSbUssd", mapOf("uid" to (order?.uid ?: ""))))
    }

    override fun showRouteLoading() {
        analytics.onEvent(NavigationRoute("bSbSms", mapOf("uid" to (order?.uid ?: ""))))
    }

    override fun openDriverProfile(context: Context?, orderId: Long?, status: String?, statusFromTrack: String?) {
        // Sent whatever the order state; both statuses come from the caller and are reported side
        // by side, and each null value becomes "".
        val order_Id = orderId?.toString() ?: ""
        val statusFromOrder = status ?: ""
        val statusFromStatus = statusFromTrack ?: ""
        // The connection type is looked up from the context and becomes "" when the lookup returns
        // null.
        val network = ConnectionHelper.getConnectionType(context) ?: ""
        val uid = order?.uid ?: ""
        analytics.onEvent(NavigationRoute(
            "StatusCodeMismatch", mapOf(
                "oid" to order_Id,
                "status" to statusFromOrder,
                "statusFromTrack" to statusFromStatus,
                "net_type" to network,
                "uid" to uid
            )
        ))
    }

    override fun showPaymentInfo(
        payment: PaymentMethod?,
        tariff: Tariff?,
        returned: Boolean
    ) {
        // Reported only from the details side, meaning no order or a finished one; returned picks
        // bODetailsReturn and otherwise bODetailsRepeat.
        if (!hasActiveOrder()) {
            val event = if (returned) "bODetailsReturn" else "bODetailsRepeat"
            val p = payment?.type ?: ""
            // These helpers return -1 when they have no value, and -1 is sent as ""; for example,
            // a stop count of 2 gives m "2", while -1 gives m "".
            val st = RideParamsHelper.statusOf(order).takeIf { it != -1 }?.toString() ?: ""
            val m = RideParamsHelper.getStopCount(order).takeIf { it != -1 }?.toString() ?: ""
            val com = RideParamsHelper.textFlag(order).takeIf { it != -1 }?.toString() ?: ""
            val op =
                RideParamsHelper.operationFlag(order, tariff).takeIf { it != -1 }?.toString()
                    ?: ""
            // The flag from isPriravik(buildConfiguration), the order and the tariff decide which
            // ids are collected; up is "1" when the list holds getUpCode(), and otherwise ""
            // rather than "0".
            val optionList = RideParamsHelper.collectAllowedIds(
                isPriravik(buildConfiguration),
                order,
                tariff
            )
            val up = if (optionList.contains(RideParamsHelper.getUpCode())) "1" else ""
            val uid = order?.uid ?: ""
            val o_id = order?.orderId?.toString() ?: ""
            analytics.onEvent(
                NavigationRoute(
                    event, mapOf(
                        "p" to p,
                        "st" to st,
                        "m" to m,
                        "com" to com,
                        "op" to op,
                        "up" to up,
                        "uid" to uid,
                        "o_id" to o_id
                    )
                )
            )
        }
    }

    override fun showRoutePoints(
        context: Context,
        dialog: ServiceDialog?,
        route: List<Option>?,
        previousOptions: List<Option>?
    ) {
        // findLast makes the last option with a given id win. add_price is "1" whenever the two
        // option 274 values differ, including when only one list has that option. For example,
        // values "100" and "150" give "1", and two missing options give "0".
        if (dialog != null && hasActiveOrder()) {
            val oldPrice = route?.findLast { it.id == 274 }
            val newPrice = previousOptions?.findLast { it.id == 274 }
            // auction is "1" only when option 594 in previousOptions has the value "1".
            val extraOption = previousOptions?.findLast { it.id == 594 }

            if (dialog.code == "SPEED_UP_SEARCH") {
                analytics.onEvent(
                    NavigationRoute(
                        "bSpeedUpSearchOk", mapOf(
                            "add_price" to (if (oldPrice?.value != newPrice?.value) "1" else "0"),
                            "auction" to (if (extraOption?.value == "1") "1" else "0"),
                            "uid" to (order?.uid ?: "")
                        )
                    )
                )
            } else {
                analytics.onEvent(
                    NavigationRoute(
                        "bServiceDialogOk", mapOf(
                            "name" to (dialog.name(context) ?: ""),
                            "uid" to (order?.uid ?: "")
                        )
                    )
                )
            }
        }
    }

    override fun showTipsDialog() {
        // Later cancel events then send an empty "id".
        pendingOrder = null
    }

    override fun hideTipsDialog() {
        if (hasActiveOrder())
            analytics.onEvent(NavigationRoute("bAddTimeOk", mapOf("uid" to (order?.uid ?: ""))))
    }

    override fun showError() {
        // Fires only when there is no order or the order is finished.
        if (!hasActiveOrder())
            analytics.onEvent(
                NavigationRoute(
                    "bODetailsSupport",
                    mapOf("uid" to (order?.uid ?: ""), "o_id" to (order?.orderId?.toString() ?: ""))
                )
            )
    }

    override fun showMessage(phone: String?) {
        // Sent unconditionally; a null phone is sent as "".
        analytics.onEvent(
            NavigationRoute(
                "bSosCall", mapOf(
                    "uid" to (order?.uid ?: ""),
                    "o_id" to (order?.orderId?.toString() ?: ""),
                    "phone_call" to (phone ?: "")
                )
            )
        )
    }

    override fun hideMap() {
        // The active variant also carries the order's status text.
        if (hasActiveOrder())
            analytics.onEvent(
                NavigationRoute(
                    "bChat", mapOf(
                        "uid" to (order?.uid ?: ""),
                        "o_id" to (order?.orderId?.toString() ?: ""),
                        "status" to (order?.statusText ?: "")
                    )
                )
            )
        else
            analytics.onEvent(
                NavigationRoute(
                    "bODetailsChat", mapOf(
                        "uid" to (order?.uid ?: ""),
                        "o_id" to (order?.orderId?.toString() ?: "")
                    )
                )
            )
    }

    override fun showServiceDialog(payTariff: Pay2Driver?) {
        // The event needs a non-empty button name and an armed gate; a call with a null payTariff
        // or a blank name re-arms the gate. For example, the sequence button, button, none, button
        // sends two events.
        if (payTariff != null && !payTariff.buttonName.isNullOrEmpty()) {
            if (sberbankPaymentSent) {
                sberbankPaymentSent = false
                analytics.onEvent(
                    NavigationRoute(
                        "wSberbankPaymentButton",
                        mapOf("uid" to (order?.uid ?: ""))
                    )
                )
            }
        } else
            sberbankPaymentSent = true
    }

    /**
     * Restores every one-shot flag to its armed state and drops the pending key. The order is
     * cleared last through showTariff(null).
     */
    override fun reset() {
        pendingOrder = null
        detailsPending = false
        dialogStatusSent = true
        dialogStatus = ""
        sberbankPaymentSent = true
        specifyPointSent = true
        specifyProfileSent = true
        addTimeSent = true
        ratingPending = true
        ratingSent = true
        showTariff(null)
    }

    /**
     * Fires only once after hideStatus() sets detailsPending, or whenever force is true. The
     * stored order stands in when the argument is null.
     */
    override fun showOrder(force: Boolean, order: OrderStatus?) {
        if (detailsPending || force) {

            // An order passed in takes precedence over the stored one, and the stored order is not
            // changed.
            val status = order ?: getOrder()

            // Finished orders send pOrderDetailsOpen with st "0" for isClosedCancel and "1"
            // otherwise; unfinished or missing orders send pOrderTrackOpen with the status text.
            if (status != null && status.isFinished) {
                analytics.onEvent(
                    NavigationRoute(
                        "pOrderDetailsOpen", mapOf(
                            "st" to (if (status.isClosedCancel()) "0" else "1"),
                            "uid" to (status.uid ?: ""),
                            "o_id" to status.orderId.toString()
                        )
                    )
                )
            } else {
                analytics.onEvent(
                    NavigationRoute(
                        "pOrderTrackOpen", mapOf(
                            "st" to (status?.statusText ?: ""),
                            "uid" to (status?.uid ?: ""),
                            "o_id" to (status?.orderId?.toString() ?: "")
                        )
                    )
                )
            }

            // The flag is cleared on forced calls too, so a forced call also uses up a pending
            // arm.
            detailsPending = false
        }
    }

    override fun showRouteError() {
        // Sent once per arm, and only while an order is active.
        if (specifyPointSent && hasActiveOrder()) {
            specifyPointSent = false
            analytics.onEvent(
                NavigationRoute(
                    "wSpecifyPoint", mapOf(
                        "uid" to (getOrder()?.uid
                            ?: "")
                    )
                )
            )
        }
    }

    override fun showProntoCounter(countOffer: Int) {
        // Sent unconditionally, with countOffer written in decimal.
        analytics.onEvent(
            NavigationRoute(
                "bAcceptOffer", mapOf(
                    "count_offer" to countOffer.toString(),
                    "uid" to (getOrder()?.uid ?: "")
                )
            )
        )
    }

    override fun showTariff(order: OrderStatus?) {
        // Storing a new order does not re-arm any gate; only reset does.
        this.order = order
    }

    override fun hideShareOrder() {
        analytics.onEvent(NavigationRoute("bSbCopy", mapOf("uid" to (order?.uid ?: ""))))
    }

    override fun showRating(countOffer: Int) {
        // Sent unconditionally; the event name is bDeclineOffer, matching the accept event sent by
        // showProntoCounter.
        analytics.onEvent(
            NavigationRoute(
                "bDeclineOffer", mapOf(
                    "count_offer" to countOffer.toString(),
                    "uid" to (getOrder()?.uid ?: "")
                )
            )
        )
    }

    override fun showProntoBanner(order: KeyValue?) {
        // The key stays stored until showTimer, showTipsDialog or reset removes it.
        pendingOrder = order
    }

    override fun showSupport(text: String?) {
        // Only the first call after arming sends; later calls are ignored even when the text
        // differs, until hideError or reset.
        if (dialogStatusSent) {
            dialogStatusSent = false
            dialogStatus = text
            analytics.onEvent(NavigationRoute("wDialogStatus", mapOf("name" to (text ?: ""))))
        }
    }

    override fun showTimer(cancelled: Boolean, orderId: Long?, countOffer: Int?, auction: Boolean) {
        // Missing values become ("" to "") pairs, and mapOf keeps the last value for a repeated
        // key, so several missing values collapse into one "" entry. st_auction depends on
        // orderId, not on countOffer. For example, a null orderId with countOffer 3 gives
        // count_offer "3" plus one "" entry.
        if (cancelled)
            analytics.onEvent(
                NavigationRoute(
                    "sOrderCancel", mapOf(
                        "id" to (pendingOrder?.key ?: ""),
                        "st" to (order?.statusText ?: ""),
                        orderId?.let { "o_id" to it.toString() } ?: ("" to ""),
                        countOffer?.let { "count_offer" to it.toString() }
                            ?: ("" to ""), orderId?.let { "st_auction" to (if (auction) "1" else "0") }
                            ?: ("" to ""), "uid" to (order?.uid ?: "")
                    )
                )
            )
        // The key is dropped whether or not the cancel was reported.
        pendingOrder = null
    }

    override fun showDriverInfo(orderId: Long?, countOffer: Int?, auction: Boolean) {
        // Builds the map the same way as showTimer, but only while an order is active, and without
        // the id and st fields.
        if (hasActiveOrder())
            analytics.onEvent(
                NavigationRoute(
                    "bOrderCancel", mapOf(
                        orderId?.let { "o_id" to it.toString() } ?: ("" to ""),
                        countOffer?.let { "count_offer" to it.toString() }
                            ?: ("" to ""), orderId?.let { "st_auction" to (if (auction) "1" else "0") }
                            ?: ("" to ""), "uid" to (order?.uid ?: "")
                    )
                )
            )
    }

    override fun showProntoProgress() {
        // Sent once per arm, and only while an order is active.
        if (hasActiveOrder() && addTimeSent) {
            addTimeSent = false
            analytics.onEvent(NavigationRoute("wAddTime", mapOf("uid" to (order?.uid ?: ""))))
        }
    }

    override fun hideNoNetwork() {
        // An active order gives bOrderShare, otherwise bODetailsShare.
        if (hasActiveOrder())
            analytics.onEvent(
                NavigationRoute(
                    "bOrderShare",
                    mapOf("uid" to (order?.uid ?: ""), "o_id" to (order?.orderId?.toString() ?: ""))
                )
            )
        else
            analytics.onEvent(
                NavigationRoute(
                    "bODetailsShare",
                    mapOf("uid" to (order?.uid ?: ""), "o_id" to (order?.orderId?.toString() ?: ""))
                )
            )
    }

    override fun showProntoRetryButton() {
        analytics.onEvent(NavigationRoute("bSb", mapOf("uid" to (order?.uid ?: ""))))
    }

    override fun showTripInfo(context: Context, force: Boolean, dialog: ServiceDialog?) {
        // Only an unforced SPEED_UP_SEARCH dialog takes the else branch, which sends two events in
        // order. Every other call sends a single event, wServiceDialogAuto when forced and
        // bServiceDialog otherwise, with name "" when there is no dialog.
        if (force || dialog == null || dialog.code != "SPEED_UP_SEARCH") {
            val event = if (force) "wServiceDialogAuto" else "bServiceDialog"
            analytics.onEvent(
                NavigationRoute(
                    event, mapOf(
                        "name" to (dialog?.name(context) ?: ""),
                        "uid" to (order?.uid ?: "")
                    )
                )
            )
        } else {
            analytics.onEvent(NavigationRoute("bSpeedUpSearch", mapOf("type" to "0", "uid" to (order?.uid ?: ""))))
            analytics.onEvent(NavigationRoute("tSpeedUpSearch", mapOf("uid" to (order?.uid ?: ""))))
        }
    }

    override fun setLoading(good: Boolean) {
        // Fires only when there is no order or the order is finished; good picks bGoodOrder,
        // otherwise bBadOrder.
        if (!hasActiveOrder())
            if (good)
                analytics.onEvent(
                    NavigationRoute(
                        "bGoodOrder",
                        mapOf(
                            "uid" to (order?.uid ?: ""),
                            "o_id" to (order?.orderId?.toString() ?: "")
                        )
                    )
                )
            else
                analytics.onEvent(
                    NavigationRoute(
                        "bBadOrder",
                        mapOf(
                            "uid" to (order?.uid ?: ""),
                            "o_id" to (order?.orderId?.toString() ?: "")
                        )
                    )
                )
    }

    override fun showProntoStatus(countOffer: Int, auction: Boolean) {
        // Every field is always present here, unlike the cancel maps; the pending key is read but
        // not cleared.
        analytics.onEvent(
            NavigationRoute(
                "cOrderCancel", mapOf(
                    "o_id" to (order?.orderId?.toString() ?: ""),
                    "st" to (order?.statusText ?: ""),
                    "id" to (pendingOrder?.key ?: ""),
                    "count_offer" to countOffer.toString(),
                    "st_auction" to (if (auction) "1" else "0"),
                    "uid" to (order?.uid ?: "")
                )
            )
        )
    }

    override fun showProntoLoading() {
        analytics.onEvent(
            NavigationRoute(
                "bAddTimeCancelOrder",
                mapOf("uid" to (order?.uid ?: ""))
            )
        )
    }

    /**
     * This event and its b-prefixed counterpart use the key "oid", not "o_id".
     */
    override fun showNoNetwork() {
        analytics.onEvent(
            NavigationRoute(
                "wBannerActiveOrder",
                mapOf("oid" to (order?.orderId?.toString() ?: ""), "uid" to (order?.uid ?: ""))
            )
        )
    }

    override fun hideRouteLoading() {
        // Sent only while an order is active.
        if (hasActiveOrder())
            analytics.onEvent(
                NavigationRoute(
                    "bOrderEdit",
                    mapOf(
                        "uid" to (order?.uid ?: "")
                    )
                )
            )
    }

    override fun hideProntoLoading() {
        analytics.onEvent(
            NavigationRoute(
                "bBannerActiveOrder",
                mapOf("oid" to (order?.orderId?.toString() ?: ""), "uid" to (order?.uid ?: ""))
            )
        )
    }

    override fun hideSupport() {
        // Sent unconditionally, with uid and o_id.
        analytics.onEvent(
            NavigationRoute(
                "bSos", mapOf(
                    "uid" to (order?.uid ?: ""),
                    "o_id" to (order?.orderId?.toString() ?: "")
                )
            )
        )
    }

    override fun showStatus() {
        // Sent once per arm, only when the order is missing or finished.
        if (ratingSent && !hasActiveOrder()) {
            ratingSent = false
            analytics.onEvent(
                NavigationRoute(
                    "wRating", mapOf(
                        "uid" to (getOrder()?.uid ?: ""),
                        "o_id" to (getOrder()?.orderId?.toString() ?: "")
                    )
                )
            )
        }
    }

    override fun showPriceOne(screen: String, zoom: Float?) {
        // toString on the nullable result gives "null" when zoom is null, and toInt truncates, so
        // 12.7 becomes "12"; the four map-navigation methods differ only in type.
        analytics.onEvent(
            NavigationRoute(
                "bMapNavigation", mapOf(
                    "type" to "current",
                    "name" to screen,
                    "zoom" to (zoom?.toInt()).toString(),
                    "uid" to (getOrder()?.uid ?: "")
                )
            )
        )
    }

    override fun showPriceTwo(screen: String, zoom: Float?) {
        analytics.onEvent(
            NavigationRoute(
                "bMapNavigation", mapOf(
                    "type" to "out",
                    "name" to screen,
                    "zoom" to (zoom?.toInt()).toString(),
                    "uid" to (getOrder()?.uid ?: "")
                )
            )
        )
    }

    override fun showPriceThree(screen: String, zoom: Float?) {
        analytics.onEvent(
            NavigationRoute(
                "bMapNavigation", mapOf(
                    "type" to "in",
                    "name" to screen,
                    "zoom" to (zoom?.toInt()).toString(),
                    "uid" to (getOrder()?.uid ?: "")
                )
            )
        )
    }

    override fun showPriceFour(screen: String, zoom: Float?) {
        analytics.onEvent(
            NavigationRoute(
                "bMapNavigation", mapOf(
                    "type" to "driver",
                    "name" to screen,
                    "zoom" to (zoom?.toInt()).toString(),
                    "uid" to (getOrder()?.uid ?: "")
                )
            )
        )
    }

    override fun hideTimer() {
        // This event has no gate, unlike the wSpecifyProfile event in hideProntoBlocked.
        if (hasActiveOrder()) {
            analytics.onEvent(
                NavigationRoute(
                    "bSpecifyProfileOk", mapOf(
                        "uid" to (getOrder()?.uid
                            ?: "")
                    )
                )
            )
        }
    }

    override fun hideProntoBlocked() {
        // Sent once per arm, and only while an order is active.
        if (specifyProfileSent && hasActiveOrder()) {
            specifyProfileSent = false
            analytics.onEvent(
                NavigationRoute(
                    "wSpecifyProfile", mapOf(
                        "uid" to (getOrder()?.uid
                            ?: "")
                    )
                )
            )
        }
    }

    override fun hideError() {
        // Acts only after showSupport stored non-empty text: it re-arms the gate, reports that
        // text, then empties it, so calling it again sends nothing.
        if (!dialogStatus.isNullOrEmpty()) {
            dialogStatusSent = true
            analytics.onEvent(
                NavigationRoute(
                    "sDialogStatusOff", mapOf(
                        "name" to (dialogStatus
                            ?: "")
                    )
                )
            )
            dialogStatus = ""
        }
    }


}

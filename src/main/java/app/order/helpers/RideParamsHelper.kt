/*
 * Turns order, tariff and address data into short string values and a parameter map. buildParams
 * calls the status, stop, text and operation helpers. Each of these returns -1 when its input is
 * missing, and buildParams leaves that key out. The up key is added only when upCode appears among
 * the option ids from collectAllowedIds. The other helpers stand alone and share no state besides
 * upCode, which getUpCode exposes.
 */
package app.order.helpers

import app.address.model.RouteAddress
import app.dto6.OrderStatus
import com.google.gson.Gson
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.utils.DisplayUtils

object RideParamsHelper {

    private var upCode: Int = 274

    fun <T> countBucket(
        items: List<T>?,
        predicate: (T) -> Boolean = { true }
    ): String? {
        // Null items, or no item passing the predicate, give null rather than a bucket; for
        // example, 5 matches fall in 3..9 and yield 2.
        val list = items?.filter(predicate).orEmpty()
        if (list.isEmpty()) return null
        val amount = list.size
        return when (amount) {
            in 1..2 -> "1"
            in 3..9 -> "2"
            in 10..29 -> "3"
            in 30..99 -> "4"
            else -> "5"
        }
    }

    /**
     * Keeps the text after the first dot, so a.b.c gives b.c; with no dot, indexOf returns -1 and
     * the whole value is kept.
     */
    fun lastSegment(value: String?): String? =
        value?.let { raw -> runCatching { raw.substring(raw.indexOf(".") + 1) }.getOrDefault(raw) }

    /**
     * A missing address or missing fields become 0, an empty string or 0.0, so a null address
     * still yields a JSON object with every key.
     */
    fun toAddressJson(address: RouteAddress?): String {
        val payload = mapOf(
            "address_id" to (address?.addressID ?: 0),
            "house" to (address?.house ?: ""),
            "street_id" to (address?.id ?: 0),
            "city_id" to (address?.cityID ?: 0),
            "zone_id" to (address?.zoneId ?: 0),
            "latitude" to (address?.coordinate?.latitude ?: 0.0),
            "longitude" to (address?.coordinate?.longitude ?: 0.0)
        )
        return Gson().toJson(payload)
    }

    fun getUpCode() = upCode

    fun buildParams(
        isIntercity: Boolean,
        order: OrderStatus?,
        tariff: Tariff?
    ): Map<String, String> = buildMap {
        val state = statusOf(order)
        if (state != -1) put("st", state.toString())
        val stops = getStopCount(order)
        if (stops != -1) put("m", stops.toString())
        val comment = textFlag(order)
        if (comment != -1) put("com", comment.toString())
        val ops = operationFlag(order, tariff)
        if (ops != -1) put("op", ops.toString())
        val allowed = collectAllowedIds(isIntercity, order, tariff)
        if (upCode in allowed) put("up", "1")
    }


    fun statusOf(order: OrderStatus?): Int = order?.let {
        when {
            it.isClosedCancel() -> 0
            else -> 1
        }
    } ?: -1

    /**
     * A null order or null route points give -1; an empty route list gives 0.
     */
    fun getStopCount(order: OrderStatus?): Int = order?.routePoints?.size ?: -1

    fun commentFlag(order: Order?): Int =
        order?.let { if (it.commentText.isNullOrEmpty()) 0 else 1 } ?: -1

    fun validityFlag(order: Order?): Int =
        order?.let { hasNonBlankText(it.options) } ?: -1

    fun operationFlag(order: OrderStatus?, tariff: Tariff?): Int {
        if (order == null || tariff == null) return -1
        val merged = DisplayUtils.mergeServiceItems(tariff.getServices(), order.optionsAll, true)
        return hasNonBlankText(merged)
    }

    // Prefers the carrier with the given id, then the default one, then the first one.
    private fun findMatchingItem(tariff: Tariff?, carrierId: Int): Carrier? =
        tariff?.getCarriers()?.let { all ->
            if (carrierId != -1) all.firstOrNull { it.carrierId == carrierId }?.let { return it.copy() }
            // Each branch returns a copy from findMatchingItem itself, and a carrierId of -1 skips
            // the id match; null comes only when there are no carriers or the list is empty.
            all.firstOrNull { it.isDefault == 1 }?.let { return it.copy() }
            all.firstOrNull()?.let { return it.copy() }
            null
        }

    /**
     * Gives 1 if any option has a non-blank value, 0 if none do or the list is empty, and -1 if
     * the list is null.
     */
    private fun hasNonBlankText(options: List<Option>?): Int =
        options?.any { !it.value.isNullOrBlank() }?.let { if (it) 1 else 0 } ?: -1

    fun textFlag(order: OrderStatus?): Int =
        order?.let {
            val raw = it.comment
            val alt = it.remString
            if (!raw.isNullOrEmpty() || !alt.isNullOrEmpty()) 1 else 0
        } ?: -1

    private fun extractCode(tariff: Tariff?): Int = tariff?.getClassId() ?: -1

    fun collectEntryCodes(order: Order?): List<Int> =
        order?.tariffs.orEmpty().map(::extractCode)

    fun collectAllowedIds(isIntercity: Boolean, orderStatus: OrderStatus?, tariff: Tariff?): List<Int> {
        if (orderStatus == null) return emptyList()
        // For intercity, options come from the chosen carrier; otherwise they come from the
        // tariff's services. A null tariff passes null into the merge.
        val fromTariff = if (tariff == null) null else if (isIntercity) {
            findMatchingItem(tariff, orderStatus.carrierId)?.options
        } else {
            tariff.getServices()
        }
        val merged = DisplayUtils.mergeServiceItems(fromTariff, orderStatus.optionsAll, true) ?: return emptyList()
        // The merged list is merged once more with the order's options.
        val remerged = DisplayUtils.mergeServiceItems(merged, orderStatus.optionsAll, true)!!
        return remerged.filter { !it.value.isNullOrBlank() }.map(Option::id)
    }

    fun collectValidIds(order: Order?): List<Int> =
        order?.options.orEmpty().filter { !it.value.isNullOrBlank() }.map(Option::id)
}

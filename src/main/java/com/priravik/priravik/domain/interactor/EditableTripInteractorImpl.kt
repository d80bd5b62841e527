/*
 * Answers questions about an order being edited: which route point or service still blocks it,
 * which restricted keys apply, whether delivery contacts are needed and which tariffs it uses.
 * Most public methods return an empty, false or null result for a trip that is not an OrderStatus.
 * Tariffs come from tariffsInteractor by the order's tariff ids, and the first one decides
 * taximeter and delivery cases. getTextSource ties the private helpers together. It checks route
 * points, then services, then payment, and wraps the first problem in a TextSource whose text is
 * built later from a Context.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import app.storage.KeyValueStore
import app.order.jointtrip.getJointTripText
import app.res.StringIds
import app.route.point.PointMeta
import app.route.point.RoutePoint
import app.dto6.AllowedChangesResponse as AllowedOrderChanges
import app.dto6.OrderStatus
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.TextSource
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TripBase
import orderui.buildItemsFromOrder

@Singleton
class EditableTripInteractorImpl @Inject constructor(
    private val memoryCache: KeyValueStore,
    private val countryInteractor: CountryInteractor,
    private val tariffsInteractor: TariffRepository,
) : ProfileInteractor {

    /**
     * Reads the currency cached under CURRENCY. A missing or non-String value gives an empty
     * string, which is still passed into route point building.
     */
    private fun getCurrency(): String {
        return (memoryCache.get("CURRENCY") as? String).orEmpty()
    }

    /**
     * Collects the visible services from getVisibleServices(true) whose value fails hasValidValue,
     * and a null service list gives an empty list. getTextSource uses these for its third check.
     */
    private fun getOptionalPoints(order: OrderStatus): List<Option> {
        val required = mutableListOf<Option>()
        order.getVisibleServices(true)?.forEach {
            if (!it.hasValidValue()) {
                required.add(it)
            }
        }
        return required
    }

    /**
     * Turns a result of hasEmptyRequiredPoint into a message. At index 0 or 1, a point without
     * meta gets the joint trip text, with true for the first point and false for the second. A
     * point with meta and a blank value gets the required-field message with its title lowercased,
     * and a filled value gives null. From index 2 a null meta counts as blank, so (3, null) yields
     * the message with an empty title, but only when a context is present.
     */
    private fun buildCountryLabel(
        pair: Pair<Int, PointMeta?>,
        isRouteMetaSupported: Boolean,
        context: Context?
    ): CharSequence? {
        return when (pair.first) {
            0 -> {
                if (pair.second == null) {
                    getJointTripText(context, true, isRouteMetaSupported)
                } else if (pair.second?.value.isNullOrBlank()) {
                    context?.getString(StringIds.point_field_required, pair.second?.title?.lowercase().orEmpty())
                } else {
                    null
                }
            }
            1 -> {
                if (pair.second == null) {
                    getJointTripText(context, false, isRouteMetaSupported)
                } else if (pair.second?.value.isNullOrBlank()) {
                    context?.getString(StringIds.point_field_required, pair.second?.title?.lowercase().orEmpty())
                } else {
                    null
                }
            }
            else -> {
                if (pair.second?.value.isNullOrBlank() && context != null) {
                    context.getString(StringIds.point_field_required, pair.second?.title?.lowercase().orEmpty())
                } else {
                    null
                }
            }
        }
    }

    /**
     * Returns the first option's required text, or null for an empty list. The context is not
     * used.
     */
    private fun getFirstPointTitle(list: List<Option>, context: Context?): CharSequence? {
        return list.firstOrNull()?.required
    }

    /**
     * Returns the first option's getMinMaxMessage, or null when the context is null or the list is
     * empty.
     */
    private fun getFirstPointAddress(list: List<Option>, context: Context?): CharSequence? {
        return context?.let { list.firstOrNull()?.getMinMaxMessage(it) }
    }

    /**
     * Keeps visible services flagged by isRequiredEmpty in service order. They drive the second
     * check of getTextSource.
     */
    private fun getRequiredPoints(order: OrderStatus): List<Option> {
        val required = mutableListOf<Option>()
        order.getVisibleServices(true)?.forEach {
            if (it.isRequiredEmpty()) {
                required.add(it)
            }
        }
        return required
    }

    /**
     * Returns the index and meta of the first route point that still blocks the order, or null
     * when none does. A point with meta blocks only when required is 1, its value is null or empty
     * and it has no pointData. Without meta, index 0 blocks when it lacks pointData. Index 1
     * blocks when it lacks pointData and the first tariff is not a taximeter one. Points from
     * index 2 without meta never block.
     */
    private suspend fun hasEmptyRequiredPoint(order: OrderStatus): Pair<Int, PointMeta?>? {
        val routeEx = getTripRoutePoints(order)
        routeEx.forEachIndexed { index, item ->
            val meta = item.meta
            if (meta != null) {
                if (meta.required == 1 && meta.value.isNullOrEmpty() && item.pointData == null) {
                    return Pair(index, item.meta)
                }
            } else {
                // точка без meta: первая должна быть задана всегда, вторая — если тариф без таксометра
                if ((index == 0) && routeEx.firstOrNull()?.pointData == null) {
                    return Pair(index, null)
                }

                if ((index == 1) && routeEx.getOrNull(index)?.pointData == null) {
                    // Tariffs are looked up only in this case. Having no tariff also counts as not
                    // taximeter, so the second point is then required.
                    val taximeterTariff = getTripTariffs(order).firstOrNull()
                    if (taximeterTariff?.taximeter != 1) {
                        return Pair(index, null)
                    }
                }
            }
        }
        return null
    }

    /**
     * Lists keys whose change is restricted. SROCHNOST is added when allowSrochnost is not true,
     * and service keys are added when allowSrochnostItems is not true. Null flags count as false,
     * and a null allowedOrderChanges gives an empty list.
     */
    override suspend fun getTripInfoLines(trip: TripBase): ArrayList<String> {
        if (trip !is OrderStatus) return arrayListOf()
        val order = trip
        val preOrderStores = arrayListOf<String>()

        val allowedChanges: AllowedOrderChanges? = order.allowedOrderChanges
        if (allowedChanges != null) {
            if (!(allowedChanges.allowSrochnost ?: false)) {
                preOrderStores.add("SROCHNOST")
            }
            val visibleServices = order.getVisibleServices()
            if( visibleServices != null) {
                // The key of each visible service whose key is not SROCHNOST is added to the
                // list.
                if (!(allowedChanges.allowSrochnostItems ?: false)) {
                    for (item in visibleServices) {
                        if (!item.key.equals("SROCHNOST", true)) {
                            // Null keys are skipped. The SROCHNOST match ignores case, so a key
                            // like srochnost is also left out.
                            item.key?.let { preOrderStores.add(it) }
                        }
                    }
                }
            }
        }

        return preOrderStores
    }

    override suspend fun getTripTariffs(trip: TripBase): List<Tariff> {
        if( trip !is OrderStatus) return emptyList()
        return tariffsInteractor.getTariffsByIds(trip.tariffs)
    }

    /**
     * True when the first tariff is any delivery kind, and false when there are no tariffs.
     */
    override suspend fun isBrariTixHidden(trip: TripBase?): Boolean {
        if  (trip !is OrderStatus) return false
        return getTripTariffs(trip).firstOrNull()?.isAnyDelivery ?: false
    }

    /**
     * True in either of two cases. If any tariff has taximeter 1, a non-null first route point is
     * enough. Otherwise the order needs at least two route points with at least one non-null. For
     * example, [A, null] and [null, B] pass without a taximeter tariff, while [A] passes only with
     * one.
     */
    override suspend fun isTripCompleted(trip: TripBase): Boolean {
        if(trip !is OrderStatus) return false
        val order = trip
        val taximeterTariff =
            tariffsInteractor.getTariffsByIds(order.tariffs).firstOrNull { it.taximeter == 1 }
        val isRouteEditableUserSettings = taximeterTariff != null

        return (order.routePoints.isNotEmpty() && order.routePoints.firstOrNull() != null && isRouteEditableUserSettings) || (order.routePoints.size >= 2 && order.routePoints.filterNotNull().isNotEmpty())
    }

    override suspend fun isBrariTixNeeded(trip: TripBase?): Boolean {
        if(trip !is OrderStatus) return false
        return getTripTariffs(trip).firstOrNull()?.isCourierOrDelivery ?: false
    }

    /**
     * Gives the sender's name and phone for the courier side and the recipient's otherwise. It
     * returns null when delivery is not needed, the trip is not an OrderStatus or deliveryInfo is
     * null.
     */
    override suspend fun getBrariTixTitles(
        trip: TripBase?,
        isCourier: Boolean
    ): Pair<String?, String?>? {
        if (!isBrariTixNeeded(trip)) {
            return null
        }

        if (trip !is OrderStatus) return null
        val order = trip
        return if (isCourier) order.deliveryInfo?.run { Pair(senderName, senderPhone) }
        else order.deliveryInfo?.run { Pair(recipientName, recipientPhone) }
    }

    /**
     * Picks the one hint to show after an edit and returns at the first match. So a blocking route
     * point hides a service problem, and any of these hides the payment hint.
     */
    override suspend fun getTextSource(oldTrip: TripBase?, newTrip: TripBase?): TextSource? {
        if (newTrip !is OrderStatus) return null
        val prevOrder: OrderStatus? = oldTrip?.let { runCatching { it as? OrderStatus }.getOrNull() }
        val prevTariffId = prevOrder?.tariffs?.firstOrNull()
        // Without a previous tariff id, id 0 is looked up. isRouteMetaSupported is true only if
        // that lookup finds a tariff with routeMeta, and it affects only the joint trip text.
        val prevTariff = tariffsInteractor.getTariffsByIds(listOf(prevTariffId ?: 0)).firstOrNull()
        val isRouteMetaSupported = (prevTariff?.routeMeta != null)

        // 1. проверка на незаполненную обязательную точку маршрута
        if (hasEmptyRequiredPoint(newTrip) != null) {
            hasEmptyRequiredPoint(newTrip)?.apply {
                // The label is built inside the lambda from the captured pair, so a Context is
                // needed only when the text is shown.
                return TextSource.ContextTextSourceAlt { context -> buildCountryLabel(this, isRouteMetaSupported, context) }
            }
            return null
        }
        // 2. проверка на наличие обязательной услуги в переданных опциях
        if (getRequiredPoints(newTrip).isNotEmpty()) {
            getRequiredPoints(newTrip).apply {
                return TextSource.ContextTextSourceSecondary { context ->
                    getFirstPointTitle(
                        this,
                        context
                    )
                }
            }
        }
        // 3. проверка на опции с некорректным значением
        if (getOptionalPoints(newTrip).isNotEmpty()) {
            getOptionalPoints(newTrip).apply {
                return TextSource.ContextTextSource { context -> getFirstPointAddress(this, context) }
            }
        }
        // 4. проверка на наличие оплаты
        return if (prevOrder?.paymentTypeValue != newTrip.paymentTypeValue && newTrip.paymentTypeValue == "GooglePay") {
            countryInteractor.getCurrentCountry(false).let {
                TextSource.ThreePartTextSource(
                    newTrip.paymentTypeValue ?: "Cash",
                    it?.countryCode,
                    it?.currencyCode
                )
            }
        } else {
            TextSource.EmptyTextSource
        }

    }

    /**
     * Builds the route items from the trip, the cached currency and the first tariff. A trip that
     * is not an OrderStatus gets a null tariff here, because getTripTariffs returns an empty list
     * for it.
     */
    override suspend fun getTripRoutePoints(trip: TripBase): List<RoutePoint> {
        val currency = getCurrency()
        return buildItemsFromOrder(
            trip, currency,
            getTripTariffs(trip).firstOrNull()
        )
    }
}

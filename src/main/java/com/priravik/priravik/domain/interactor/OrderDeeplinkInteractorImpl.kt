/*
 * Decides whether an incoming order deep link can be acted on and applies it to the current order.
 * checkAvailability resets the stored link to its default state, then dispatches on the URI scheme
 * or host. Geo URIs are parsed into coordinates and resolved to an address for the last route
 * point. The known hosts attach the URI through orderInteractor and open the order screen, while
 * "order" links that carry an intent action go to handleIntent. Failures and thrown exceptions all
 * come back as false.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import android.content.Intent
import android.net.Uri
import app.address.model.NavigationSource
import app.config.BuildFlavor
import app.result.Result
import app.storage.KeyValueStore
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.data.OrderDeeplinkRepository
import com.priravik.priravik.struct.OrderDeeplink
import geolocation.LocationUtils
import orderui.buildItems
import java.util.regex.Pattern

@Singleton
class OrderDeeplinkInteractorImpl @Inject constructor(
    private val memoryCache: KeyValueStore,
    private val orderRepository: NewLocalDataSource,
    private val orderDeeplinkRepository: OrderDeeplinkRepository,
    private val authInteractor: TripsInteractor,
    private val orderInteractor: com.priravik.priravik.domain.interactor.OrderInteractor,
    private val addressesInteractor: AddressInteractor
) : AvailabilityChecker {

    /**
     * Returns true only when a handler accepts the link. A null link, or one already in its
     * default state, returns false before the repository is touched. Because the reset happens
     * before dispatch, a link is consumed even when its handling then fails.
     */
    override suspend fun checkAvailability(context: Context?, deepLink: OrderDeeplink?): Boolean = try {
        if (deepLink == null || deepLink.isDefaultState()) {
            false
        } else {
            // store the default-state copy of the deep link
            orderDeeplinkRepository.set(deepLink.withDefaultState())

            val uri = deepLink.uri
            val intent = deepLink.intent
            val uriString = uri?.toString()

            // An empty URI string is rejected the same way as a missing URI.
            if (uri == null || uriString.isNullOrEmpty()) {
                false
            } else if (uri.scheme == "geo") {
                createOrderFromGeo(uriString)
            } else if (uri.host == "order.rideservice.example") {
                createOrderFromDeepLink(context, uri, BuildFlavor.TAXIMAXIM)
            } else if (uri.host == "gmm1") {
                createOrderFromDeepLink(context, uri, BuildFlavor.GOOGLE)
            } else if (uri.host == "order") {
                // With host "order", a missing or blank intent action means the URI itself is
                // used, so it is attached with the DEFAULT flavor; otherwise the whole intent is
                // handled.
                val action = intent?.action
                if (action.isNullOrBlank()) {
                    createOrderFromDeepLink(context, uri)
                } else if (intent != null) {
                    createOrderFromIntent(intent)
                } else {
                    false
                }
            } else {
                false
            }
        }
    } catch (e: Throwable) {
        false
    }

    private suspend fun createOrderFromDeepLink(
        context: Context?,
        uri: Uri,
        flavor: BuildFlavor = BuildFlavor.DEFAULT
    ): Boolean {
        // The photo is attached only when a context is available, but the order screen is opened
        // and true is returned regardless.
        context?.let { ctx ->
            orderInteractor.attachPhoto(ctx, uri, flavor)
        }
        authInteractor.openUri("order", null)
        return true
    }

    private suspend fun createOrderFromGeo(uriString: String): Boolean = try {
        // Finds the first "number,number" pair, each with an optional sign and decimals, allowing
        // one whitespace after the comma. For example, "geo:55.75,37.61?z=10" gives latitude 55.75
        // and longitude 37.61.
        val m = Pattern.compile("([+-]?\\d+(?:\\.\\d+)?),\\s?([+-]?\\d+(?:\\.\\d+)?)")
            .matcher(uriString)
        if (!m.find()) {
            false
        } else {
            val latText = m.group(1)
            val lonText = m.group(2)
            val lat = latText?.toDouble() ?: 0.0
            val lon = lonText?.toDouble() ?: 0.0

            val order = orderRepository.observeCurrentCity().value
            val currency = getCurrency()

            // items without meta count as points too
            val items = buildItems(order, currency).filter { it.meta == null || it.meta?.type == "point" }
            // With three point items lastIndex is 2; with none it is -1, which the check below
            // rejects.
            val lastIndex = items.size - 1

            // A coordinate of exactly 0.0 on either axis counts as missing, so a point on the
            // equator or prime meridian is refused.
            if (lat != 0.0 && lon != 0.0 && lastIndex >= 0) {
                // The arguments are passed longitude first, then latitude.
                val location = LocationUtils.createLocation(lon, lat)
                val classIds = order.tariffs?.map { it.classId }?.toIntArray()
                // Taken from the first tariff's route point at lastIndex; this is null when any
                // link in the chain is absent.
                val inn = order.tariffs?.firstOrNull()?.routeMeta
                    ?.points?.getOrNull(lastIndex)?.poiCategory
                val guid = order.guid

                val routeAddresses = addressesInteractor.searchAddresses(
                    lastIndex,
                    location,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    classIds,
                    inn,
                    guid,
                    0,
                    NavigationSource.Deeplink
                )

                // Only the first address found is used, and it replaces the last route point.
                if (routeAddresses is Result.Success) {
                    val routeAddress = routeAddresses.data.firstOrNull()
                    if (routeAddress != null) {
                        orderInteractor.setPoint(lastIndex, routeAddress)
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        }
    } catch (e: Throwable) {
        false
    }

    private suspend fun createOrderFromIntent(intent: Intent): Boolean {
        orderInteractor.handleIntent(intent)
        authInteractor.openUri("order", null)
        return true
    }

    private fun getCurrency(): String =
        (memoryCache.get("CURRENCY") as? String).orEmpty()
}

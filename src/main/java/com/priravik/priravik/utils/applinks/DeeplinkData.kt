/*
 * Builds route and order details from a deep-link Uri's query parameters behind one shared set of
 * getters. Each of the three subclasses maps those getters to its own parameter names. No getter
 * parses ahead of time: each one reads the Uri when it is called, so callers can call them in any
 * order and more than once. Every getRoutePoints returns exactly two entries, start then end, with
 * null where that point cannot be built, and tags each built point with NavigationSource.Deeplink.
 * PickupDropoffDeeplink can use the device location passed to it for either end instead of address
 * parameters.
 */
package com.priravik.priravik.utils.applinks

import android.content.Context
import android.location.Location
import android.net.Uri
import app.address.model.Coordinate
import app.address.model.NavigationSource
import app.address.model.RouteAddress
import app.res.StringIds

/**
 * The base keeps its own private Uri, but every subclass declares a public deeplink property and
 * its getters read that one.
 */
sealed class DeeplinkData(private val deeplink: Uri) {

    /**
     * The String getters return null when their parameter is absent and otherwise pass the raw
     * value through with no parsing or validation.
     */
    abstract fun getDate(): String?
    abstract fun getProductId(): String?
    abstract fun getClientId(): String?
    abstract fun getRoutePoints(): List<RouteAddress?>
    /**
     * Non-numeric values become null through toIntOrNull, so "3" gives 3 while "abc" or a missing
     * parameter gives null.
     */
    abstract fun getTariffId(): Int?
    abstract fun getTag(): String?

    class OrderDeeplink(val deeplink: Uri) : DeeplinkData(deeplink) {

        override fun getDate(): String? {
            return deeplink.getQueryParameter("date")
        }

        override fun getProductId(): String? {
            return deeplink.getQueryParameter("refOrderId")
        }

        override fun getClientId(): String? {
            return deeplink.getQueryParameter("refOrgId")
        }

        override fun getRoutePoints(): List<RouteAddress?> {
            val mutableList = mutableListOf<RouteAddress?>()
            // The start point is built only when both startLatitude and startLongitude are
            // non-empty. Otherwise a null placeholder keeps the start at index 0, so the end
            // always lands at index 1.
            deeplink.getQueryParameter("startLatitude").let { lat1 ->
                deeplink.getQueryParameter("startLongitude").let { long1 ->
                    if (lat1.isNullOrEmpty() || long1.isNullOrEmpty()) {
                        mutableList.add(null)
                    } else {
                        val addressName =
                            deeplink.getQueryParameter("startAddressName")
                        // A malformed id such as startPlaceId=12x gives a null cityID, but the
                        // point is still added.
                        val cityId = deeplink.getQueryParameter("startPlaceId")?.toIntOrNull()
                        val cityName = deeplink.getQueryParameter("startPlaceName")
                        val brariTix =
                            deeplink.getQueryParameter("brariTix")

                        mutableList.add(
                            RouteAddress(
                                isAddress = 0,
                                coordinate = Coordinate(lat1?.toDoubleOrNull(), long1?.toDoubleOrNull()),
                                addressName = addressName,
                                comment = brariTix,
                                cityID = cityId,
                                placeName = cityName,
                                title = addressName,
                            )
                        )
                    }
                }
            }

            // The end point follows the same both-or-null rule as the start, using the
            // end-prefixed parameters and no comment.
            deeplink.getQueryParameter("endLatitude").let { lat2 ->
                deeplink.getQueryParameter("endLongitude").let { long2 ->
                    if (lat2.isNullOrEmpty() || long2.isNullOrEmpty()) {
                        mutableList.add(null)
                    } else {
                        val addressName =
                            deeplink.getQueryParameter("endAddressName")
                        val cityId = deeplink.getQueryParameter("endPlaceId")?.toIntOrNull()
                        val cityName = deeplink.getQueryParameter("endPlaceName")

                        mutableList.add(
                            RouteAddress(
                                isAddress = 0,
                                coordinate = Coordinate(lat2?.toDoubleOrNull(), long2?.toDoubleOrNull()),
                                addressName = addressName,
                                cityID = cityId,
                                placeName = cityName,
                                title = addressName,
                            )
                        )
                    }
                }
            }

            // Null placeholders stay null through ?.copy, and each built point is marked with
            // NavigationSource.Deeplink.
            return mutableList.map { it?.copy(localSource = NavigationSource.Deeplink) }
        }

        override fun getTariffId(): Int? {
            return deeplink.getQueryParameter("tariff")?.toIntOrNull()
        }

        override fun getTag(): String? {
            return null
        }
    }

    /**
     * Uses short parameter names. getProductId and getClientId always return null for this link
     * type.
     */
    class RideDeeplink(val deeplink: Uri) : DeeplinkData(deeplink) {

        override fun getDate(): String? {
            return deeplink.getQueryParameter("d")
        }

        override fun getProductId(): String? {
            return null
        }

        override fun getClientId(): String? {
            return null
        }

        override fun getRoutePoints(): List<RouteAddress?> {
            val mutableList = mutableListOf<RouteAddress?>()
            // Whether a start point exists depends on af alone. If lf is missing or malformed, the
            // coordinate values come out null instead of the point being dropped.
            val addressFrom = deeplink.getQueryParameter("af")
            if (addressFrom.isNullOrEmpty()) {
                mutableList.add(null)
            } else {
                // comma-separated coordinate pair; the last value goes first
                val coordinate = addressFrom.runCatching {
                    // For lf=24.1,56.9 this builds Coordinate(56.9, 24.1). A single value "5" is
                    // both first and last, giving Coordinate(5.0, 5.0), and a missing lf gives
                    // Coordinate(null, null).
                    val latLng = deeplink.getQueryParameter("lf")?.split(",")
                    Coordinate(latLng?.lastOrNull()?.toDoubleOrNull(), latLng?.firstOrNull()?.toDoubleOrNull())
                }.getOrNull()

                // A point-specific pf wins over the shared p. With only p=7 present, both points
                // get cityID 7.
                val fromCity = deeplink.getQueryParameter("pf") ?: deeplink.getQueryParameter("p")

                // "mp" takes precedence over "brariTix".
                val brariTix = deeplink.getQueryParameter("mp") ?: deeplink.getQueryParameter("brariTix")

                mutableList.add(
                    RouteAddress(
                        isAddress = 0,
                        coordinate = coordinate,
                        addressName = addressFrom,
                        title = addressFrom,
                        cityID = fromCity?.toIntOrNull(),
                        comment = brariTix
                    )
                )
            }
            // The end point follows the same rule as the start, keyed on at and lt, and it carries
            // no comment.
            val addressTo = deeplink.getQueryParameter("at")
            if (addressTo.isNullOrEmpty()) {
                mutableList.add(null)
            } else {
                // comma-separated coordinate pair; the last value goes first
                val coordinate = addressTo.runCatching {
                    val latLng = deeplink.getQueryParameter("lt")?.split(",")
                    Coordinate(latLng?.lastOrNull()?.toDoubleOrNull(), latLng?.firstOrNull()?.toDoubleOrNull())
                }.getOrNull()

                // pt wins over the shared p, just as pf does for the start.
                val toCity = deeplink.getQueryParameter("pt") ?: deeplink.getQueryParameter("p")

                mutableList.add(
                    RouteAddress(
                        isAddress = 0,
                        coordinate = coordinate,
                        addressName = addressTo,
                        title = addressTo,
                        cityID = toCity?.toIntOrNull()
                    )
                )
            }

            return mutableList.map { it?.copy(localSource = NavigationSource.Deeplink) }
        }

        override fun getTariffId(): Int? {
            return deeplink.getQueryParameter("t")?.toIntOrNull()
        }

        override fun getTag(): String? {
            return deeplink.getQueryParameter("tg")
        }
    }

    /**
     * context is used only to look up the current-location label. If location is null, any end
     * that asks for the current location becomes null.
     */
    class PickupDropoffDeeplink(val deeplink: Uri, private val context: Context, private val location: Location?) : DeeplinkData(deeplink) {

        override fun getDate(): String? {
            return deeplink.getQueryParameter("date")
        }

        override fun getProductId(): String? {
            return deeplink.getQueryParameter("product_id")
        }

        override fun getClientId(): String? {
            return deeplink.getQueryParameter("client_id")
        }

        override fun getRoutePoints(): List<RouteAddress?> {
            var mutableList = mutableListOf<RouteAddress?>()
            // Any non-blank pickup value switches the start to the device location, and the value
            // itself is not inspected. Otherwise the pickup_* fields build the address.
            val startUseCurrentLocation = deeplink.getQueryParameter("pickup")
            if (startUseCurrentLocation.isNullOrBlank()) {
                mutableList.add(
                    makeAddressPoint(
                        formattedAddress = deeplink.getQueryParameter("pickup_formatted_address"),
                        title = deeplink.getQueryParameter("pickup_title"),
                        street = deeplink.getQueryParameter("pickup_street"),
                        streetNumber = deeplink.getQueryParameter("pickup_street_number"),
                        postalCode = deeplink.getQueryParameter("pickup_postal_code"),
                        city = deeplink.getQueryParameter("pickup_city"),
                        country = deeplink.getQueryParameter("pickup_country"),
                        latitude = deeplink.getQueryParameter("pickup_latitude"),
                        longitude = deeplink.getQueryParameter("pickup_longitude"),
                    )
                )
            } else {
                mutableList.add(makeCurrentLocationPoint(context, location))
            }

            // The entry at index 0 gets brariTix as its comment, and a null start stays null
            // because copy is reached through ?.. This runs before the drop-off is added, so only
            // the pickup receives the comment.
            if (mutableList.isNotEmpty()) {
                mutableList = mutableList.toMutableList().also { list ->
                    list[0] = list.firstOrNull()?.copy(
                        comment = deeplink.getQueryParameter("brariTix")
                    )
                }
            }

            // The drop-off uses the same rule as the pickup: a non-blank dropoff value means the
            // device location, and otherwise the dropoff_* fields are used.
            val endUseCurrentLocation = deeplink.getQueryParameter("dropoff")
            if (endUseCurrentLocation.isNullOrBlank()) {
                mutableList.add(
                    makeAddressPoint(
                        formattedAddress = deeplink.getQueryParameter("dropoff_formatted_address"),
                        title = deeplink.getQueryParameter("dropoff_title"),
                        street = deeplink.getQueryParameter("dropoff_street"),
                        streetNumber = deeplink.getQueryParameter("dropoff_street_number"),
                        postalCode = deeplink.getQueryParameter("dropoff_postal_code"),
                        city = deeplink.getQueryParameter("dropoff_city"),
                        country = deeplink.getQueryParameter("dropoff_country"),
                        latitude = deeplink.getQueryParameter("dropoff_latitude"),
                        longitude = deeplink.getQueryParameter("dropoff_longitude"),
                    )
                )
            } else {
                mutableList.add(makeCurrentLocationPoint(context, location))
            }

            return mutableList.map { it?.copy(localSource = NavigationSource.Deeplink) }
        }

        override fun getTariffId(): Int? {
            return deeplink.getQueryParameter("tariff")?.toIntOrNull()
        }

        override fun getTag(): String? {
            return null
        }

        /**
         * Returns null only when a coordinate string is present but not a number. Missing
         * coordinates still yield a point.
         */
        private fun makeAddressPoint(
            formattedAddress: String?,
            title: String?,
            street: String?,
            streetNumber: String?,
            postalCode: String?,
            city: String?,
            country: String?,
            latitude: String?,
            longitude: String?,
        ): RouteAddress? {
            return try {
                // formattedAddress wins when it is non-blank. Otherwise the non-blank parts are
                // joined in order: title=Home and city=Center give "Home, Center", and all parts
                // missing give an empty string.
                val addressName = if (!formattedAddress.isNullOrBlank()) {
                    formattedAddress
                } else {
                    listOf(title, street, streetNumber, postalCode, city, country)
                        .filter { !it.isNullOrBlank() }
                        .joinToString(", ")
                }

                RouteAddress(
                    isAddress = 0,
                    coordinate = Coordinate(latitude?.toDouble(), longitude?.toDouble()),
                    addressName = addressName,
                    title = addressName,
                )
            } catch (e: NumberFormatException) {
                null
            }
        }

        /**
         * Returns null without a location. Otherwise the label comes from
         * StringIds.currentLocation, and no title is set.
         */
        private fun makeCurrentLocationPoint(context: Context, location: Location?): RouteAddress? {
            return if (location != null) {
                return RouteAddress(
                    isAddress = 0,
                    coordinate = Coordinate(location.latitude, location.longitude),
                    addressName = context.getString(StringIds.currentLocation),
                )
            } else null
        }
    }

}

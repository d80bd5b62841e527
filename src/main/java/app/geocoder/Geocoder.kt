/*
 * Declares suspending address lookups: free-text search, search around a map location, and the
 * address at one coordinate pair. Every result is nullable.
 */
package app.geocoder

import android.location.Location
import dto.route.RouteAddressDto
import dto.route.RouteAddressesResponse

interface Geocoder {
    /**
     * Only cityId, force_find and cityty are required. The other filters are nullable, and an
     * implementation decides how each one goes into its request.
     */
    suspend fun getTextAddresses(
        cityId: Int,
        query: String?,
        count: Int?,
        force_find: Boolean,
        type: IntArray?,
        locale: String?,
        region: String?,
        location: Location?,
        cityty: Boolean
    ): List<RouteAddressDto>?

    suspend fun getMapAddresses(
        query: Int,
        location: Location,
        route_id: Long?,
        position: Long?,
        locale: String?,
        region: String?,
        master: String?,
        count: Int?,
        type: IntArray?,
        filter: String?,
        order: String?
    ): RouteAddressesResponse?

    suspend fun getMyLocation(lat: Double?, lng: Double?): RouteAddressDto?
}

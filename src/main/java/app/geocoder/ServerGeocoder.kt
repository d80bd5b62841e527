/*
 * Implements Geocoder by forwarding each call to PriravikApi inside withContext(Dispatchers.IO),
 * so the network work leaves the caller's thread. Most of the code remaps arguments: interface
 * parameters go to API parameters with other names, and int arrays become comma-joined strings.
 */
package app.geocoder

import android.location.Location
import javax.inject.Inject
import com.priravik.priravik.api.PriravikApi
import dto.route.RouteAddressDto
import dto.route.RouteAddressesResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServerGeocoder @Inject constructor(private val serverApi: PriravikApi) : Geocoder {

    /** Текстовый поиск  */
    override suspend fun getTextAddresses(
        cityId: Int,
        query: String?,
        count: Int?,
        force_find: Boolean,
        type: IntArray?,
        locale: String?,
        region: String?,
        location: Location?,
        cityty: Boolean
    ): List<RouteAddressDto>? = withContext(Dispatchers.IO) {
        // count is sent only when it is positive. For example, 5 goes as placeId 5, while 0, a
        // negative value or null sends null. type [1, 3] becomes "1,3", and a null type stays
        // null.
        serverApi.getTextAddresses(
            point = cityId,
            query = query,
            placeId = count?.takeIf { it > 0 },
            voiceSearch = force_find,
            want = type?.joinToString(","),
            haveNot = locale,
            beGiven = region
        )
    }

    override suspend fun getMapAddresses(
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
    ): RouteAddressesResponse? = withContext(Dispatchers.IO) {
        // Latitude and longitude are read from location. type is joined with commas as in text
        // search, and every other argument is passed through under the API's own parameter name.
        serverApi.getMapAddresses(
            lat = location.latitude,
            lng = location.longitude,
            point = query,
            id = route_id,
            dbId = position,
            type = locale,
            addressLength = count,
            house = master,
            traceId = order,
            citySlug = type?.joinToString(","),
            poiSlug = filter,
            street = region
        )
    }

    /** Узнает адрес для указанной точки  */
    override suspend fun getMyLocation(lat: Double?, lng: Double?): RouteAddressDto? =
        withContext(Dispatchers.IO) {
            // Both coordinates go to the API unchanged, nulls included, and its nullable result is
            // returned as is.
            serverApi.getMyLocation(lat, lng)
        }
}

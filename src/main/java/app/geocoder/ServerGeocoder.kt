package app.geocoder

import android.location.Location
import com.priravik.priravik.api.ServerApi
import dto.route.RouteAddressDto
import dto.route.RouteAddressesResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call switches to Dispatchers.IO, so callers may invoke it from the main thread.
 */
class ServerGeocoder(private val serverApi: ServerApi) : Geocoder {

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
    ): List<RouteAddressDto> = withContext(Dispatchers.IO) {
        // location and cityty are not forwarded. A zero or negative count is passed as null, and
        // type [1, 3] is sent as "1,3".
        serverApi.searchTariffs(
            cityId = cityId,
            query = query,
            count = count?.takeIf { it > 0 },
            force_find = force_find,
            type = type?.joinToString(","),
            locale = locale,
            region = region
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
    ): RouteAddressesResponse = withContext(Dispatchers.IO) {
        // Unlike the text search, count is forwarded as given, including zero or negative values.
        // type is joined with commas the same way.
        serverApi.getTariff(
            lat = location.latitude,
            lng = location.longitude,
            query = query,
            routeId = route_id,
            position = position,
            locale = locale,
            count = count,
            master = master,
            order = order,
            type = type?.joinToString(","),
            filter = filter,
            region = region
        )
    }

    /** Узнает адрес для указанной точки  */
    override suspend fun getMyLocation(lat: Double?, lng: Double?): RouteAddressDto =
        withContext(Dispatchers.IO) {
            serverApi.getEstimate(lat, lng)
        }
}

package app.model2

import T4.c_2
import android.os.Parcelable
import dto.route.RouteAddressDto
import kotlinx.parcelize.Parcelize

@Parcelize
data class RoutePoint(
    @c_2("zoneId")
    var zoneId: Int? = null,
    @c_2("streetId")
    var streetId: Int? = null,
    @c_2("house")
    var house: String? = null,
    @c_2("addressId")
    var addressId: Int? = null,
    @c_2("addressName")
    var addressName: String? = null,
    @c_2("placeId")
    var placeId: Int? = null,
    @c_2("location")
    var location: PointLocation? = null,
    @c_2("comment")
    var comment: String? = null
) : Parcelable {

    companion object RoutePointFactory {

        /**
         * Returns null only for a null source. Otherwise every field is copied, and location is
         * never null even when the coordinates are.
         */
        fun fromDto(source: RouteAddressDto?): RoutePoint? {
            if (source == null)
                return null

            val destination = RoutePoint()
            destination.zoneId = source.zoneId
            // The DTO's id becomes streetId here, not addressId.
            destination.streetId = source.id
            destination.house = source.house
            destination.addressId = source.addressId
            destination.addressName = source.addressName
            // placeId takes the DTO's cityId.
            destination.placeId = source.cityId
            destination.location = PointLocation(source.latitude, source.longitude)
            destination.comment = source.comment

            return destination
        }
    }
}

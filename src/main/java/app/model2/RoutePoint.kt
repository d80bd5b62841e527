/*
 * Parcelable, Gson-mapped route point with nullable mutable fields, plus a companion factory that
 * builds one from a RouteAddressDto field by field.
 */
package app.model2

import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import dto.route.RouteAddressDto
import kotlinx.parcelize.Parcelize

@Parcelize
data class RoutePoint(
    @SerializedName("zoneId")
    var zoneId: Int? = null,
    @SerializedName("streetId")
    var streetId: Int? = null,
    @SerializedName("house")
    var house: String? = null,
    @SerializedName("addressId")
    var addressId: Int? = null,
    @SerializedName("addressName")
    var addressName: String? = null,
    @SerializedName("placeId")
    var placeId: Int? = null,
    @SerializedName("location")
    var location: PointLocation? = null,
    @SerializedName("comment")
    var comment: String? = null
) : Parcelable {

    companion object RoutePointFactory {

        /**
         * Returns null for a null source; otherwise starts from an all-null RoutePoint and copies
         * each DTO value across.
         */
        fun fromDto(source: RouteAddressDto?): RoutePoint? {
            if (source == null)
                return null

            val destination = RoutePoint()
            destination.zoneId = source.zoneId
            // Field names differ here: the DTO's id fills streetId, and below, cityId fills
            // placeId.
            destination.streetId = source.id
            destination.house = source.house
            destination.addressId = source.addressId
            destination.addressName = source.addressName
            destination.placeId = source.cityId
            // Always creates a PointLocation, so location is non-null even when both coordinates
            // are null.
            destination.location = PointLocation(source.latitude, source.longitude)
            destination.comment = source.comment

            return destination
        }
    }
}

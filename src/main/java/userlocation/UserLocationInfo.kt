/*
 * Holds a user's saved location record as nullable fields. Gson reads the nested coordinates
 * object from capitalised JSON keys. The nested class defines its own equality, hash and text
 * form, so instances with equal field values compare equal and hash alike.
 */
package userlocation

import com.google.gson.annotations.SerializedName

class UserLocationInfo(
    val guid: String?,
    val timestamp: Long?,
    val status: String?,
    val type: String?,
    val location: UserLocation?,
    val label: String?,
    val isPrimary: Boolean?,
    val isDefault: Boolean?
) {
    class UserLocation(
        @SerializedName("DatacenterGuid") val datacenterGuid: String? = null,
        @SerializedName("ID") val id: Int? = null,
        @SerializedName("PlaceID") val placeId: Int? = null,
        @SerializedName("Name") val name: String? = null,
        @SerializedName("Latitude") val latitude: Double? = null,
        @SerializedName("Longitude") val longitude: Double? = null
    ) {
        override fun toString() =
            "UserLocation(datacenterGuid=$datacenterGuid, id=$id, placeId=$placeId, name=$name, " +
                    "lat=$latitude, lon=$longitude)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UserLocation) return false

            if (datacenterGuid != other.datacenterGuid) return false
            if (id != other.id) return false
            if (placeId != other.placeId) return false
            if (name != other.name) return false
            // Casting to Any? makes the comparison use Double.equals, so NaN matches NaN and 0.0
            // differs from -0.0, consistent with hashCode.
            if (latitude as Any? != other.latitude) return false
            if (longitude as Any? != other.longitude) return false

            return true
        }

        override fun hashCode(): Int {
            // Standard 31-multiplier fold where a null field contributes 0, so an all-null
            // location hashes to 0.
            var result = datacenterGuid?.hashCode() ?: 0
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + (placeId?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (latitude?.hashCode() ?: 0)
            result = 31 * result + (longitude?.hashCode() ?: 0)
            return result
        }
    }
}

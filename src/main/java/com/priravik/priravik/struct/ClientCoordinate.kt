/*
 * Carries a client's position as latitude, longitude and radius, read and written by Gson under
 * "lat", "lon" and "radius", and passed between Android components as a Parcelable. fromLocation
 * fills it from an Android Location and takes the radius from the location's accuracy. The parcel
 * format is three pairs in fixed order, each an int flag followed by a double only when the flag
 * is 1, and ClientCoordinateCreator reads them back in that same order.
 */
package com.priravik.priravik.struct

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ClientCoordinate(

    @SerializedName("lat")
    var latitude: Double? = null,

    @SerializedName("lon")
    var longitude: Double? = null,

    @SerializedName("radius")
    var radius: Double? = null

) : Parcelable {

    companion object {

        /**
         * Returns null for a null location, so callers must handle a missing coordinate. Otherwise
         * every field of the result is set, since Location gives plain numbers.
         */
        fun fromLocation(location: Location?): ClientCoordinate? {
            if (location == null) return null

            return ClientCoordinate().also {
                it.latitude = location.latitude
                it.longitude = location.longitude
                // Location.accuracy is a Float, so it is widened to a Double here to fit the
                // field.
                it.radius = location.accuracy.toDouble()
            }
        }

        @JvmField val CREATOR: Parcelable.Creator<ClientCoordinate> = ClientCoordinateCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ClientCoordinate) return false

        if (this.latitude != other.latitude) return false
        if (this.longitude != other.longitude) return false
        if (this.radius != other.radius) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latitude?.hashCode() ?: 0
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (radius?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ClientCoordinate(latitude=$latitude, longitude=$longitude, radius=$radius)"
    }

    /**
     * A null field writes only the flag 0; for example latitude 55.7, longitude null and radius
     * 20.0 give 1, 55.7, 0, 1, 20.0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude!!)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude!!)
        }
        if (radius == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(radius!!)
        }
    }

    class ClientCoordinateCreator : Parcelable.Creator<ClientCoordinate> {

        override fun createFromParcel(parcel: Parcel): ClientCoordinate {

            // Kotlin evaluates named arguments in the order they are written, so these reads
            // follow the writer's order of latitude, longitude, radius.
            return ClientCoordinate(
                latitude = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                longitude = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                radius = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() }
            )
        }

        override fun newArray(size: Int): Array<ClientCoordinate?> {
            return arrayOfNulls(size)
        }
    }
}

package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One vertex of a route's drawn line (Route.geometry); the joint trip screen maps each to a map
 * location.
 */
data class GeometryPoint(
        @SerializedName("Latitude") val latitude: Double? = null,
        @SerializedName("Longitude") val longitude: Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable number is written as a flag (0 = null, 1 = present) and then the value.
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        }
    }

    companion object CREATOR : Parcelable.Creator<GeometryPoint> {
        override fun createFromParcel(parcel: Parcel): GeometryPoint {
            return GeometryPoint(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<GeometryPoint?> {
            return arrayOfNulls(size)
        }
    }
}

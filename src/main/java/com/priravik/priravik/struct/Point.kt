/*
 * Holds a named geographic point decoded by Gson from "Lat", "Lon" and "Name" and passed between
 * Android components as a Parcelable. equals and hashCode compare all three fields.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Point(

    @SerializedName("Lat")
    var lat: Double? = null,

    @SerializedName("Lon")
    var lon: Double? = null,

    @SerializedName("Name")
    var name: String? = null

) : Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Point> = PointCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Point) return false

        if (this.lat != other.lat) return false
        if (this.lon != other.lon) return false
        if (this.name != other.name) return false

        return true
    }

    /**
     * Each field is folded in with the multiplier 31 and a null adds 0, so two Points that are
     * equal by equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = lat?.hashCode() ?: 0
        result = 31 * result + (lon?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Point(lat=$lat, lon=$lon, name=$name)"
    }

    /**
     * Each coordinate is written as a flag int and then, only if present, a double; the name goes
     * last as a nullable string, and PointCreator must read in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (lat == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(lat!!)
        }
        if (lon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(lon!!)
        }
        dest.writeString(name)
    }

    class PointCreator : Parcelable.Creator<Point> {

        override fun createFromParcel(parcel: Parcel): Point {

            return Point(
                lat = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                lon = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                name = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable latitude/longitude pair whose equality tolerates tiny differences. Two instances are
 * equal only when all four values are non-null and both deltas are under 5e-7, so a coordinate
 * with a missing value equals only itself. hashCode is built to agree with that, and the parcel
 * format writes a presence flag before each value.
 */
package app.address.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.abs

class Coordinate(
    val latitude: Double?,
    val longitude: Double?
) : Parcelable {
    /**
     * Example: latitudes 10.0 and 10.0000004 differ by 4e-7 and match, while 10.0 and 10.000001 do
     * not; a null on either side fails unless both references are the same object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is Coordinate)
            return false

        val lat1: Double? = this.latitude
        if (lat1 != null) {
            val lon1: Double? = this.longitude
            if (lon1 != null) {
                val lat2: Double? = other.latitude
                if (lat2 != null) {
                    val lon2: Double? = other.longitude
                    if (lon2 != null) {
                        // Coordinates that differ by less than 5e-7 count as equal.
                        if (5e-7 > abs(lat1 - lat2) && (5e-7 > abs(lon1 - lon2))) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    override fun hashCode(): Int {
        // Equality allows a tolerance, so any two complete coordinates can be linked by a chain of
        // equal ones; they must all share one hash code.
        if (latitude != null && longitude != null)
            return 0
        val result: Int = latitude?.hashCode() ?: 0
        return 31 * result + (longitude?.hashCode() ?: 0)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Coordinate> {
            override fun createFromParcel(source: Parcel): Coordinate {
                return Coordinate(
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readDouble()
                )
            }

            override fun newArray(size: Int): Array<Coordinate?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a 0 flag for null, or a 1 flag then the double, latitude first; createFromParcel
     * reads in the same order, so (1.5, null) travels as 1, 1.5, 0.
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
    }
}

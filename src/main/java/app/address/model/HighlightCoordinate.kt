/*
 * Mutable Parcelable latitude/longitude pair with exact equality, unlike Coordinate's tolerance.
 * equals and hashCode both use the boxed Double values, so they stay consistent. The parcel layout
 * matches Coordinate's: a 0/1 presence flag before each double.
 */
package app.address.model

import android.os.Parcel
import android.os.Parcelable

class HighlightCoordinate(
    var latitude: Double?,
    var longitude: Double?
) : Parcelable {
    /**
     * Boxed comparison means NaN equals NaN and 0.0 differs from -0.0; two nulls in the same slot
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HighlightCoordinate) return false

        // Compared as objects, not with IEEE double semantics.
        if ((this.latitude as Any?) != other.latitude) return false
        if ((this.longitude as Any?) != other.longitude) return false

        return true
    }

    /**
     * Both fields are var, so changing one after the instance is stored in a hash-based set or
     * used as a map key changes this value and the entry can no longer be found.
     */
    override fun hashCode(): Int {
        var result : Int = latitude?.hashCode() ?: 0
        result = 31 * result + (longitude?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HighlightCoordinate(latitude=$latitude, longitude=$longitude)"
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<HighlightCoordinate> {
            override fun createFromParcel(source: Parcel): HighlightCoordinate {
                return HighlightCoordinate(
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readDouble()
                )
            }

            override fun newArray(size: Int): Array<HighlightCoordinate?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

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

/*
 * Holds the list of point slots for a route and an optional cap on their count. When parceled,
 * each field is preceded by a presence flag, and the list is written as its size followed by each
 * PointMeta inline, so the reader must use PointMeta.CREATOR in the same order. clone copies each
 * PointMeta, so edits to a copy leave the original's points untouched.
 */
package app.route.point

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RouteMeta(
    @SerializedName("Points")
    var points: MutableList<PointMeta>? = null,
    @SerializedName("MaxPoints")
    var maxPoints: Int? = null
) : Parcelable, Cloneable {

    public override fun clone(): RouteMeta {
        return RouteMeta(
            points = points?.map { it.clone() } as MutableList<PointMeta>?,
            maxPoints = maxPoints
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (points == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(points!!.size)
            points!!.forEach { it.writeToParcel(parcel, flags) }
        }
        if (maxPoints == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxPoints!!)
        }
    }

    fun indexOfGeoPoint(): Int? {
        // indexOfFirst returns -1 when no point has geoPoint 1, and takeIf turns that into null.
        // Null therefore means either no list or no geo point. For example, flags [0, 1] give 1.
        return points?.indexOfFirst { it.isGeoPoint }?.takeIf { it > -1 }
    }

    companion object CREATOR : Parcelable.Creator<RouteMeta> {

        override fun createFromParcel(parcel: Parcel): RouteMeta {
            return RouteMeta(
                if (parcel.readInt() != 0) {
                    val size: Int = parcel.readInt()
                    MutableList(size) { PointMeta.CREATOR.createFromParcel(parcel) }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<RouteMeta?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}

/*
 * Pairs a point's server metadata with its address data, and either one may be null. meta is
 * parceled inline after a presence flag. pointData goes through writeParcelable, which records its
 * class name, so readParcelable needs a class loader to rebuild it. The label getters prefer the
 * address data and fall back to metadata text.
 */
package app.route.point

import android.os.Parcel
import android.os.Parcelable
import app.address.model.RouteAddress

data class RoutePoint(
    val meta: PointMeta? = null,
    val pointData: RouteAddress? = null
) : Parcelable, Cloneable {

    public override fun clone(): RoutePoint {
        return RoutePoint(
            meta = meta?.clone(),
            pointData = pointData?.copy()
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            meta.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(pointData, flags)
    }

    companion object CREATOR : Parcelable.Creator<RoutePoint> {

        override fun createFromParcel(parcel: Parcel): RoutePoint {

            val meta = if (parcel.readInt() == 0) {
                null
            } else {
                PointMeta.CREATOR.createFromParcel(parcel)
            }

            return RoutePoint(
                meta,
                parcel.readParcelable(RoutePoint::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<RoutePoint?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    val displayName: String?
        get() = meta?.value?.takeIf { it.isNotEmpty() } ?: meta?.title

    val isPointDataMissing: Boolean
        get() = pointData == null

    fun getLabel(withComment: Boolean = true): String? {
        // Falls back to meta.subtitle when there is no address or when its subtitle method returns
        // null.
        return pointData?.getSubtitleWithComment(withComment)
            ?: meta?.subtitle
    }

    fun getLabelForIndex(index: Int? = null): String? {
        return pointData?.formatAddress(index)
            ?: displayName
    }

}

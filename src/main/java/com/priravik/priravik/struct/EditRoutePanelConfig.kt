/*
 * Holds settings for a route-editing panel and passes them through a Parcel: an optional place id,
 * per-index predicates for dragging and removing points, and a flag for adding points. Parcel
 * reads are positional, so createFromParcel must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class EditRoutePanelConfig(
    val placeId: Int? = null,
                                                     val allowDragPoint: (Int) -> Boolean = ::defaultAllowDragPoint,
                                                     val allowRemovePoint: (Int) -> Boolean = ::defaultAllowRemovePoint,
                                                     val allowAddPoint: Boolean = true) : Parcelable {

    /**
     * Both default predicates ignore the index and allow every point.
     */
    companion object {
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        private fun defaultAllowDragPoint(pointIndex: Int) = true

        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        private fun defaultAllowRemovePoint(pointIndex: Int) = true

        @JvmField
        val CREATOR = object : Parcelable.Creator<EditRoutePanelConfig> {
            override fun createFromParcel(parcel: Parcel) = EditRoutePanelConfig(
                                        if (parcel.readInt() != 0) parcel.readInt() else null,
                                        parcel.readSerializable() as ((Int) -> Boolean),
                                        parcel.readSerializable() as ((Int) -> Boolean),
                                        parcel.readInt() != 0
                    )

            override fun newArray(size: Int): Array<EditRoutePanelConfig?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A presence int comes before the id so that null survives: placeId 5 writes 1 then 5, and
        // null writes just 0.
        placeId?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // The two predicates go through Java serialization and are read back as the second and
        // third fields, in this order.
        dest.writeSerializable(allowDragPoint as Serializable)
        dest.writeSerializable(allowRemovePoint as Serializable)
        dest.writeInt(if (allowAddPoint)  1 else 0)
    }

    override fun describeContents(): Int = 0
}

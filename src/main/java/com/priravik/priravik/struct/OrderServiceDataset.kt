/*
 * A Parcelable pair of an optional tariff list and an optional carrier. It is written by hand so
 * that each nullable field is preceded by an int presence flag.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

data class OrderServiceDataset(
    val tariffs: List<Tariff>? = null,
    val carrier: Carrier? = null
) : Parcelable {

    override fun describeContents()= 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout is flag 0 for null; otherwise flag 1, then the size, then each tariff written
        // inline.
        if (tariffs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tariffs.size)
            for (tariff in tariffs) {
                tariff.writeToParcel(dest, flags)
            }
        }
        if (carrier == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            carrier.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<OrderServiceDataset> {
        override fun createFromParcel(parcel: Parcel): OrderServiceDataset {
            val hasTariffs = parcel.readInt()
            // Any nonzero flag means present. The size read next presizes the list and sets how
            // many tariffs are read, so an empty list comes back empty, not null.
            val tariffs = if (hasTariffs == 0) null else {
                val tariffsSize = parcel.readInt()
                (0 until tariffsSize).mapTo(ArrayList(tariffsSize)) { Tariff.CREATOR.createFromParcel(parcel) }
            }

            val hasCarrier = parcel.readInt()
            // Read after all tariffs because writeToParcel writes the carrier flag last.
            val carrier = if (hasCarrier == 0) null else Carrier.CREATOR.createFromParcel(parcel)
            return OrderServiceDataset(tariffs, carrier)
        }
        override fun newArray(size: Int): Array<OrderServiceDataset?> = arrayOfNulls(size)
    }
}

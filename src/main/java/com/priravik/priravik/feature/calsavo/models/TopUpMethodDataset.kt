/*
 * Holds one top-up method with its raw code, display name and list of method types, and makes it
 * Parcelable so it can travel in a navigation Bundle; writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.priravik.priravik.feature.calsavo.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TopUpMethodDataset(
    val rawCode: String,
    val name: String,
    val types: List<TopUpMethodTypeDataset>,
) : Parcelable {
    // Types are stored as a count followed by each item's own parcel data
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { TopUpMethodTypeDataset.CREATOR.createFromParcel(parcel) }
    )

    /**
     * Each type is written inline through its own writeToParcel, with no class name, so the
     * constructor reads it back with the type's CREATOR. For example, two types give rawCode,
     * name, 2, then both types' fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rawCode)
        parcel.writeString(name)
        parcel.writeInt(types.size)
        for (type in types) {
            type.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TopUpMethodDataset> {
        override fun createFromParcel(parcel: Parcel): TopUpMethodDataset = TopUpMethodDataset(parcel)

        override fun newArray(size: Int): Array<TopUpMethodDataset?> {
            return arrayOfNulls(size)
        }
    }
}

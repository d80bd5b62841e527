/*
 * Holds one top-up type's account id, header and footer texts, instruction lines and name, and
 * flattens them to and from a Parcel for passing between screens.
 */
package com.priravik.priravik.feature.calsavo.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TopUpMethodTypeDataset(
    val accountId: String,
    val footerText: String,
    val headerText: String,
    val instruction: List<String>,
    val name: String,
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them; the !! makes any null string or
     * list fail with a NullPointerException while unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        parcel.writeString(footerText)
        parcel.writeString(headerText)
        parcel.writeStringList(instruction)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TopUpMethodTypeDataset> {
        override fun createFromParcel(parcel: Parcel): TopUpMethodTypeDataset =
            TopUpMethodTypeDataset(parcel)

        override fun newArray(size: Int): Array<TopUpMethodTypeDataset?> {
            return arrayOfNulls(size)
        }
    }
}

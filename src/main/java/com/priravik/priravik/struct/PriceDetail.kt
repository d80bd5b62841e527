/*
 * Carries a title, a subtitle and an optional number, filled by Gson from capitalized JSON keys
 * and passed between Android components through a Parcel.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PriceDetail(
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Subtitle")
    val subtitle: String? = null,
    @SerializedName("Value")
    val value: Double? = null,
) : Parcelable, Cloneable {
    /**
     * copy() with no arguments builds a new instance holding the same three values.
     */
    public override fun clone(): PriceDetail = this.copy(
        )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.title)
        dest.writeString(this.subtitle)
        // A 1 or 0 flag goes before the double, so a null value comes back as null and not as 0.0.
        when {
            this.value != null -> {
                dest.writeInt(1)
                dest.writeDouble(this.value)
            }
            else -> dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PriceDetail> {
        override fun createFromParcel(parcel: Parcel): PriceDetail = PriceDetail(
            title = parcel.readString(),
            subtitle = parcel.readString(),
            value = when {
                // Reads in the order writeToParcel wrote: two strings, then the flag; a flag of 0
                // reads no double.
                parcel.readInt() == 0 -> null
                else -> parcel.readDouble()
            },
        )

        override fun newArray(size: Int): Array<PriceDetail?> = arrayOfNulls(size)
    }

    override fun toString(): String = "JointTripPriceDetails(title=${title}, subtitle=${subtitle}, value=${value})"
}

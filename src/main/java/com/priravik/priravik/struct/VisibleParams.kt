/*
 * Gson-mapped visibility flags with a hand-written Parcelable format. The string list is written
 * first. Then, for each nullable Boolean, a presence int is written (0 means null), followed only
 * when present by a value int of 1 or 0.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VisibleParams (
    @SerializedName("FirstAddressTypes")
    val firstAddressTypes: List<String>? = null,
    @SerializedName("Preliminary")
    val preliminary: Boolean? = null,
    @SerializedName("CashPaymentType")
    val cashPaymentType: Boolean? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<VisibleParams> {
        override fun createFromParcel(parcel: Parcel): VisibleParams {
            return VisibleParams(parcel)
        }

        override fun newArray(size: Int): Array<VisibleParams?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Arguments are evaluated left to right, so reads follow the write order exactly; each
     * presence check consumes one int before the optional value read, and any change here must
     * mirror writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: preliminary true and cashPaymentType null write the list, then 1, 1, 0; reading
     * back yields true, then null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(firstAddressTypes)
        if (preliminary == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (preliminary) 1 else 0)
        }
        if (cashPaymentType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (cashPaymentType) 1 else 0)
        }
    }
}

/*
 * Holds the free-text delivery info and the sender and recipient names and phones, with Gson keys
 * for JSON and Parcelable support for passing between Android components. writeToParcel and
 * DeliveryInfoCreator.createFromParcel handle the same five strings in the same order, and that
 * order is the only thing that pairs them. reversed swaps the two parties when the caller is not
 * the sender.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryInfo(@SerializedName("info") var info: String? = null,
                        @SerializedName("senderName") var senderName: String? = null,
                        @SerializedName("senderPhone") var senderPhone: String? = null,
                        @SerializedName("recipientName") var recipientName: String? = null,
                        @SerializedName("recipientPhone") var recipientPhone: String? = null) : Parcelable, Cloneable {

    /**
     * Because every property is a String, the data-class copy gives an independent object.
     */
    public override fun clone() = copy()

    /**
     * Any field added, removed or reordered here must change createFromParcel in the same way, or
     * the fields come back shifted into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(info)
        parcel.writeString(senderName)
        parcel.writeString(senderPhone)
        parcel.writeString(recipientName)
        parcel.writeString(recipientPhone)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Swaps sender and recipient unless the current user is the sender
    fun reversed(isSender: Boolean) = if (isSender) this else copy(
            info = info,
            senderName = recipientName,
            senderPhone = recipientPhone,
            recipientName = senderName,
            recipientPhone = senderPhone)

    class DeliveryInfoCreator : Parcelable.Creator<DeliveryInfo> {
        override fun createFromParcel(parcel: Parcel): DeliveryInfo {
            return DeliveryInfo(
                    info = parcel.readString(),
                    senderName = parcel.readString(),
                    senderPhone = parcel.readString(),
                    recipientName = parcel.readString(),
                    recipientPhone = parcel.readString())
        }

        override fun newArray(size: Int): Array<DeliveryInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryInfo> = DeliveryInfoCreator()
    }
}

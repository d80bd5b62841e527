/*
 * Describes one joint trip found by a search, as read by Gson, and sends it through a Parcel and
 * back. Every nullable field except the last string is written as a presence int followed by its
 * value. createFromParcel reads the fields in exactly that order, so adding or reordering a field
 * means changing both methods together. Client info, points and price details are handed to their
 * own Parcelable code.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * PriceDetails is the main JSON key, and Gson also accepts PriceBySeat when it deserializes.
 */
data class SearchResultJointTrip(@SerializedName("Id") val id: Long? = null,
                                 @SerializedName("ClientInfoShort") val clientInfo: JointTripClientInfo? = null,
                                 @SerializedName("Points") val points: List<JointTripPoint>? = null,
                                 @SerializedName(value = "PriceDetails", alternate = ["PriceBySeat"]) val priceDetails: PriceDetail? = null,
                                 @SerializedName("FreeSeats") val freeSeats: Int? = null,
                                 @SerializedName("StartDateTimeString") val dateString: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResultJointTrip> {
            override fun createFromParcel(parcel: Parcel): SearchResultJointTrip {
                return SearchResultJointTrip(
                        id = if (parcel.readInt() != 0) parcel.readLong() else null,
                        clientInfo = if (parcel.readInt() != 0) JointTripClientInfo.CREATOR.createFromParcel(parcel) else null,
                        points = if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            val temp = ArrayList<JointTripPoint>(size)
                            for (i in 0 until size) {
                                temp.add(JointTripPoint.CREATOR.createFromParcel(parcel))
                            }
                            temp
                        } else null,
                        priceDetails = if (parcel.readInt() != 0) PriceDetail.CREATOR.createFromParcel(parcel) else null,
                        freeSeats = if (parcel.readInt() != 0) parcel.readInt() else null,
                        dateString = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SearchResultJointTrip?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, a null id writes 0 and freeSeats 3 later writes 1, 3, while a present id
        // writes 1 and then the long.
        id?.also {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: let {
            dest.writeInt(0)
        }
        clientInfo?.also {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: let {
            dest.writeInt(0)
        }
        // Points carry a count after the flag, so the reader knows how many JointTripPoint records
        // follow.
        points?.also {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (rec in it) {
                rec.writeToParcel(dest, flags)
            }
        } ?: let {
            dest.writeInt(0)
        }
        priceDetails?.also {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: let {
            dest.writeInt(0)
        }
        freeSeats?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: let {
            dest.writeInt(0)
        }
        // dateString needs no flag because writeString and readString already keep null.
        dest.writeString(dateString)
    }

    override fun describeContents() = 0
}

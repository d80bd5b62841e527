/*
 * Holds a status, time and comment for a joint trip so they can pass between Android components in
 * a Parcel. clone builds a new instance from the same three values. writeToParcel and CREATOR must
 * use the same field order, or a round trip restores the values into the wrong properties.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class JointTripInfoDetails(
    @SerializedName("Status")
    val status: String? = null,
    @SerializedName("Time")
    val time: String? = null,
    @SerializedName("Comment")
    val comment: String? = null
): Parcelable, Cloneable {

    public override fun clone(): JointTripInfoDetails {
        return JointTripInfoDetails(status, time, comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match createFromParcel: status, then time, then comment.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(time)
        dest.writeString(comment)
    }

    companion object CREATOR : Parcelable.Creator<JointTripInfoDetails> {
        override fun createFromParcel(parcel: Parcel): JointTripInfoDetails {
            return JointTripInfoDetails(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<JointTripInfoDetails?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a client's reserved seat count and status from JSON, and lets it be copied or passed as a
 * Parcelable. writeToParcel and CREATOR must use the same field order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class JointTripClientInfo(
    @SerializedName("SeatsReserved")
    val seatsReserved: Int? = null,
    @SerializedName("Status")
    val status: String? = null
) : Parcelable, Cloneable {

    /**
     * Builds a new instance from the same two values; Int and String are immutable, so the copy
     * shares nothing mutable.
     */
    public override fun clone() = JointTripClientInfo(
        seatsReserved,
        status
    )

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JointTripClientInfo) return false
        if (seatsReserved != other.seatsReserved) return false
        if (status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        var result = seatsReserved?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "JointTripClientInfo(seatsReserved=$seatsReserved, status=$status)"
    }

    /**
     * seatsReserved gets a presence int, 0 for null or 1 followed by the value, while status is
     * written directly because writeString accepts null. A reservation of 2 seats writes 1, 2,
     * then the status string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.seatsReserved == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.seatsReserved)
        }
        dest.writeString(this.status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JointTripClientInfo> = object : Parcelable.Creator<JointTripClientInfo> {
            override fun createFromParcel(source: Parcel): JointTripClientInfo {
                // Mirrors writeToParcel: a leading 0 means no seat count was written, otherwise
                // the next int is the count.
                var seatsReserved: Int?
                if (source.readInt() == 0) {
                    seatsReserved = null
                } else {
                    seatsReserved = source.readInt()
                }
                val status = source.readString()
                return JointTripClientInfo(seatsReserved, status)
            }

            override fun newArray(size: Int): Array<JointTripClientInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

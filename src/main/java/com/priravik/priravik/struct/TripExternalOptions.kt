/*
 * Carries extra trip options across Parcels and works out the time left from the stored timestamps
 * through AppUtils.computeRemainingTime. writeToParcel and CREATOR share one layout: each nullable
 * number has an int flag before it, 0 for null and 1 for present, while paymentData is a plain
 * string. Both sides must keep the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import app.phone.AppUtils

data class TripExternalOptions constructor(
    private val helloReceiveTime: Long? = null,
    private val serverTimestamp: Long? = null,
    val minutesLimitForDriverSet: Int? = null,
    var paymentData: String? = null,
    var overrideTimestamp: Long? = null
) : Parcelable {

    /**
     * Missing hello or server times are passed as 0L, while overrideTimestamp is passed as it is,
     * null included.
     */
    val timeLeft: Long get() = AppUtils.computeRemainingTime(helloReceiveTime ?: 0L, serverTimestamp ?: 0L, overrideTimestamp)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (helloReceiveTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(helloReceiveTime)
        }
        if (serverTimestamp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(serverTimestamp)
        }
        if (minutesLimitForDriverSet == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(minutesLimitForDriverSet)
        }
        dest.writeString(paymentData)
        val timestamp = overrideTimestamp
        if (timestamp == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<TripExternalOptions> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Reads in writeToParcel order. The last flag test is written the other way round but
            // likewise reads a long only for a non-zero flag.
            TripExternalOptions(
                if (readInt() == 0) null else readLong(),
                if (readInt() == 0) null else readLong(),
                if (readInt() == 0) null else readInt(),
                readString(),
                if (readInt() != 0) readLong() else null
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<TripExternalOptions>(size)

    }

}

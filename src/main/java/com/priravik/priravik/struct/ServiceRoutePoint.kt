/*
 * Holds an optional title and a removeRealPoint flag, passed through a Parcel as a string and then
 * an int.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

data class ServiceRoutePoint(val title: String? = null, val removeRealPoint: Boolean = true) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceRoutePoint> {
            override fun createFromParcel(parcel: Parcel) = ServiceRoutePoint(
                    title = parcel.readString(),
                    removeRealPoint = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<ServiceRoutePoint?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The boolean is written as 1 or 0 and read back as true for any nonzero int.
        dest.writeInt(if (removeRealPoint) 1 else 0)
    }

    override fun describeContents(): Int = 0
}

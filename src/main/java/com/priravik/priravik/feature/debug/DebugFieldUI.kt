/*
 * Carries one name, value and valueType triple as a Parcelable so it can travel in a Bundle.
 * writeToParcel and createFromParcel must keep the same order of three strings.
 */
package com.priravik.priravik.feature.debug

import android.os.Parcel
import android.os.Parcelable

data class DebugFieldUI (
    val name: String,
    val value: String,
    val valueType: String?
) : Parcelable
{
    override fun describeContents() : Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
        dest.writeString(valueType)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DebugFieldUI> {
            // Reads the strings in the order they were written. The !! on name and value makes a
            // parcel holding null there throw, while valueType may stay null.
            override fun createFromParcel(parcel: Parcel) = DebugFieldUI(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<DebugFieldUI?> {
                return arrayOfNulls(size)
            }
        }
    }
}

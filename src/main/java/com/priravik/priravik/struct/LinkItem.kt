/*
 * Carries one link from a JSON payload, which Gson maps through the capitalized keys, and lets
 * Android pass it between components as a Parcel. writeToParcel and CREATOR must handle the four
 * fields in the same order: url, title, type, then the inside flag stored as an int.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkItem(
    @field:SerializedName(value = "Url")
    val customUrl: String,
    @field:SerializedName(value = "Title")
    val customUrlTitle: String?,
    @field:SerializedName(value = "Type")
    val type: String?,
    @field:SerializedName(value = "Inside")
    val isInside: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkItem> = object : Parcelable.Creator<LinkItem> {
            override fun createFromParcel(`in`: Parcel): LinkItem {
                // Reads the fields in writeToParcel order. The url is non-null in the constructor,
                // so a null read in that slot throws.
                return LinkItem(
                    `in`.readString()!!,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<LinkItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(customUrl)
        dest.writeString(customUrlTitle)
        dest.writeString(type)
        dest.writeInt(if (isInside) 1 else 0)
    }

}

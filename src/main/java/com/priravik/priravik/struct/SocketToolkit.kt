/*
 * Holds a server and token pair read from JSON by the names in SerializedName, and writes both
 * strings to an Android Parcel and rebuilds them from it.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ServerCredentials(
        @SerializedName("Server") val server: String? = null,
        @SerializedName("Token") val token: String? = null
) : Parcelable {

    /**
     * Reads server and then token, the same order writeToParcel writes them; a null written there
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(server)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServerCredentials> {
        override fun createFromParcel(parcel: Parcel): ServerCredentials {
            return ServerCredentials(parcel)
        }

        override fun newArray(size: Int): Array<ServerCredentials?> {
            return arrayOfNulls(size)
        }
    }

}

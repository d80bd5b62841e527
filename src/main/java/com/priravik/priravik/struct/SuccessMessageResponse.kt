/*
 * Models a server reply made of a message, a success flag, an icon URL and an optional error code,
 * parsed by Gson and passed between components through Parcel. It is open, and @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class SuccessMessageResponse(
    @SerializedName("Message")
    var message: String? = null,
    @SerializedName("Success")
    var success: Boolean = false,
    @SerializedName("IconUrl")
    var iconUrl: String? = null,
    @SerializedName("Error")
    var error: ResultCode? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "$message $success"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(message)
            it.writeInt(if (success) 1 else 0)
            it.writeString(iconUrl)
            // Unlike the other fields, error is written with writeParcelable, which stores its
            // class name so readParcelable can restore it.
            it.writeParcelable(error, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuccessMessageResponse> = SuccessMessageResponseCreator()
    }

    class SuccessMessageResponseCreator : Parcelable.Creator<SuccessMessageResponse> {
        override fun createFromParcel(source: Parcel): SuccessMessageResponse {
            return source.let {
                // Kotlin evaluates arguments left to right, so the reads happen in write order.
                SuccessMessageResponse(
                        it.readString(), it.readInt() != 0, it.readString(),
                        it.readParcelable(SuccessMessageResponse::class.java.classLoader)
                )
            }
        }

        override fun newArray(size: Int): Array<SuccessMessageResponse?> {
            return arrayOfNulls(size)
        }
    }
}

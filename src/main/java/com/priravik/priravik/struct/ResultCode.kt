/*
 * Wraps one string code, which Gson fills from the JSON key Code, and passes it through a Parcel
 * as a single string; the class is open so other classes can extend it.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ResultCode(@SerializedName("Code") var code: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResultCode> {
            override fun createFromParcel(parcel: Parcel): ResultCode {
                return ResultCode(parcel.readString())
            }

            override fun newArray(size: Int): Array<ResultCode?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
    }

    override fun describeContents() = 0
}

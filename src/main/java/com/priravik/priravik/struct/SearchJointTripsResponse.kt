/*
 * Carries a list of joint-trip search results and a cache id, which Gson reads from Orders and
 * CacheGuid, and flattens both into a Parcel. Each trip is written inline by its own writeToParcel
 * and read back in place through SearchResultJointTrip.CREATOR. The two sides stay aligned only
 * while that class reads exactly what it writes.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SearchJointTripsResponse(@SerializedName("Orders") var orders: List<SearchResultJointTrip>? = null,
                                    @SerializedName("CacheGuid") var cacheGuid: String? = null) : SuccessMessageResponse() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchJointTripsResponse> {
            override fun createFromParcel(parcel: Parcel): SearchJointTripsResponse {
                return SearchJointTripsResponse(
                        orders = if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            val temp = ArrayList<SearchResultJointTrip>(size)
                            for (i in 0 until size) {
                                temp.add(SearchResultJointTrip.CREATOR.createFromParcel(parcel))
                            }
                            temp
                        } else null,
                        cacheGuid = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SearchJointTripsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout is flag 1, then the count, then each trip; a null list writes only 0. Two trips
        // give 1, 2, trip, trip, and an empty list gives 1, 0.
        orders?.also {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (rec in it) {
                rec.writeToParcel(dest, flags)
            }
        } ?: let {
            dest.writeInt(0)
        }
        dest.writeString(cacheGuid)
    }

    override fun describeContents() = 0
}

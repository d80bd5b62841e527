/*
 * Holds a count and a cache identifier that Gson reads from the "Count" and "CacheGuid" keys, and
 * carries them across Android parcels. The nullable count is written as a presence flag followed
 * by its value, so null survives the round trip. The cache identifier is written as a plain
 * string. CREATOR must read fields in the same order that writeToParcel writes them.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class JointTripsCountResponse(
	@SerializedName("Count")
	private var count: Int? = null,
	@SerializedName("CacheGuid")
	private var cacheGuid: String? = null
) : SuccessMessageResponse() {

	fun getCacheGuid(): String? = cacheGuid

	fun getCount(): Int? = count

	override fun describeContents(): Int {
		return 0
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is JointTripsCountResponse) return false

		if (count != other.count) return false
		if (cacheGuid != other.cacheGuid) return false

		return true
	}

	override fun hashCode(): Int {
		var result = count?.hashCode() ?: 0
		result = 31 * result + (cacheGuid?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "JointTripsCountResponse(count=$count, cacheGuid=$cacheGuid)"
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Copied into a local val so Kotlin can smart-cast it to a non-null Int, which it cannot
		// do on the mutable property.
		val count = count
		if (count == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(count)
		}
		dest.writeString(this.cacheGuid)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<JointTripsCountResponse> = object : Parcelable.Creator<JointTripsCountResponse> {
			override fun createFromParcel(parcel: Parcel): JointTripsCountResponse {
				var countParcelable: Int? = null
				// A zero flag means the count was null, so no value int follows and
				// countParcelable stays null; for count 5 the parcel holds 1, then 5, then the
				// string.
				if (parcel.readInt() != 0) {
					countParcelable = parcel.readInt()
				}

				return JointTripsCountResponse(countParcelable, parcel.readString())
			}

			override fun newArray(size: Int): Array<JointTripsCountResponse?> {
				return arrayOfNulls(size)
			}
		}
	}
}

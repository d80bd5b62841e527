/*
 * Carries a day and a night map style URL, which Gson reads from "MapDayStyleUrl" and
 * "MapNightStyleUrl", and passes them through Android parcels as two nullable strings.
 * writeToParcel writes the day URL and then the night URL, and CREATOR reads them back in that
 * order. Swapping either side would swap the two styles. Equality and hashing use both URLs.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TileSourceInfo(
	@SerializedName("MapDayStyleUrl")
	private var dayStyleUrl: String?,
	@SerializedName("MapNightStyleUrl")
	private var nightStyleUrl: String?
) : Parcelable {

	fun getDayStyleUrl(): String? = dayStyleUrl

	fun getNightStyleUrl(): String? = nightStyleUrl

	override fun describeContents(): Int = 0

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is TileSourceInfo) return false

		if (dayStyleUrl != other.dayStyleUrl) return false
		if (nightStyleUrl != other.nightStyleUrl) return false

		return true
	}

	override fun hashCode(): Int {
		var result = dayStyleUrl?.hashCode() ?: 0
		result = 31 * result + (nightStyleUrl?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "TileSourceInfo(dayStyleUrl=$dayStyleUrl, nightStyleUrl=$nightStyleUrl)"
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(this.dayStyleUrl)
		dest.writeString(this.nightStyleUrl)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TileSourceInfo> = object : Parcelable.Creator<TileSourceInfo> {
			// The first readString is the day URL because writeToParcel writes it first.
			override fun createFromParcel(parcel: Parcel): TileSourceInfo {
				return TileSourceInfo(parcel.readString(), parcel.readString())
			}

			override fun newArray(size: Int): Array<TileSourceInfo?> {
				return arrayOfNulls(size)
			}
		}
	}
}

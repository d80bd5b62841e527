package com.priravik.priravik.struct

import android.os.Parcel
import app.network.KeyValuePair as StringPair

/**
 * Reads and writes string pairs from and to a parcel
 */
object StringPairParceler {

	/**
	 * Writes first and then second, and readStringPair reads them back in that order.
	 */
	fun StringPair.writeStringPair(parcel: Parcel, flags: Int) {
		parcel.writeString(key)
		parcel.writeString(value)
	}

	fun readStringPair(parcel: Parcel): StringPair {
		return StringPair(
			parcel.readString(),
			parcel.readString()
		)
	}
}

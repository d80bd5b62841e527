package com.priravik.priravik.struct

import android.os.Parcel
import common.StringPair

/**
 * Reads and writes string pairs from and to a parcel
 */
object StringPairParceler {

	/**
	 * Writes first and then second, and readStringPair reads them back in that order.
	 */
	fun StringPair.writeStringPair(parcel: Parcel, flags: Int) {
		parcel.writeString(first)
		parcel.writeString(second)
	}

	fun readStringPair(parcel: Parcel): StringPair {
		return StringPair(
			parcel.readString(),
			parcel.readString()
		)
	}
}

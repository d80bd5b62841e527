/*
 * Holds the order ID returned after placing an order, which Gson reads from the ID key, and moves
 * it through a Parcel. Equality, the hash and the text form depend on the ID alone.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MakeOrderResponse : SuccessMessageResponse, Parcelable {

	@SerializedName("ID")
	private var orderId: Long? = null

	constructor()

	constructor(orderId: Long?) {
		this.orderId = orderId
	}

	fun getOrderId() = orderId

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is MakeOrderResponse) return false
		if (orderId != other.orderId) return false
		return true
	}

	override fun hashCode() = orderId.hashCode()

	override fun toString(): String {
		return "MakeOrderResponse(orderId=$orderId)"
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		val id = orderId
		// A null ID is written as a single 0 flag with no long after it, and createFromParcel
		// checks that flag before reading.
		if (id == null) {
			parcel.writeInt(0)
			return
		}
		parcel.writeInt(1)
		parcel.writeLong(id)
	}

	companion object CREATOR : Parcelable.Creator<MakeOrderResponse> {

		override fun createFromParcel(parcel: Parcel) =
			MakeOrderResponse(if (parcel.readInt() == 0) null else parcel.readLong())

		override fun newArray(size: Int) = arrayOfNulls<MakeOrderResponse>(size)

	}

}

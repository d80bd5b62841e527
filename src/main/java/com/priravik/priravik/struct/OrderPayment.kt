/*
 * Carries the price amount, display string and description, mapped by Gson and passable through a
 * Parcel. Setters are private, so values come only from the constructor, clone or the Parcel
 * creator. writeToParcel and CREATOR must handle the same three fields in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OrderPayment(
    price: Double = 0.0,
    priceString: String? = null,
    description: String? = null
) : Parcelable, Cloneable {

    @SerializedName("Price")
    var price: Double = price
        private set

    @SerializedName("PriceString")
    var priceString: String? = priceString
        private set

    @SerializedName("Description")
    var description: String? = description
        private set

    /**
     * Copies into a fresh default instance; the private setters are reachable because clone sits
     * inside the class.
     */
    public override fun clone(): OrderPayment {
        return OrderPayment().also {
            it.price = price
            it.priceString = priceString
            it.description = description
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes price, priceString, then description. createFromParcel reads in this same order, so
     * any new field must be added to both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(price)
        dest.writeString(priceString)
        dest.writeString(description)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderPayment) return false

        // Uses compareTo rather than != so that NaN equals NaN and 0.0 differs from -0.0, matching
        // Double.hashCode below.
        if (price.compareTo(other.price) != 0) return false
        if (priceString != other.priceString) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = price.hashCode()
        result = 31 * result + (priceString?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderPayment(price=$price, priceString=$priceString, description=$description)"
    }

    companion object CREATOR : Parcelable.Creator<OrderPayment> {
        override fun createFromParcel(parcel: Parcel): OrderPayment {
            val price = parcel.readDouble()
            val priceString = parcel.readString()
            val description = parcel.readString()
            return OrderPayment(price, priceString, description)
        }

        override fun newArray(size: Int): Array<OrderPayment?> {
            return arrayOfNulls(size)
        }
    }
}

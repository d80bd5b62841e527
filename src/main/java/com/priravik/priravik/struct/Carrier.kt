/*
 * Holds one carrier record decoded by Gson from keys such as "ID" and "Services", and moves it
 * between Android components as a Parcelable. writeToParcel and CarrierCreator.createFromParcel
 * share one field order, with an int presence flag before each nullable number and before the
 * option list, so any change to one must be made in the other too. copy builds a new Carrier whose
 * option list is a new ArrayList filled with each option's clone(), while equals and hashCode
 * cover the same five fields.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Carrier(
    @SerializedName("ID")
    var carrierId: Int? = 0,

    @SerializedName("Name")
    var name: String? = null,

    @SerializedName("Description")
    var description: String? = null,

    @SerializedName("IsDefault")
    var isDefault: Int? = 0,

    @SerializedName("Services")
    var options: ArrayList<Option>? = null
) : Parcelable {

    fun copy(): Carrier {
        val carrier = Carrier()
        carrier.carrierId = this.carrierId
        carrier.name = this.name
        carrier.description = this.description
        carrier.isDefault = this.isDefault

        // A null option list stays null in the copy, and an empty one becomes a new empty list.
        if (options != null) {
            carrier.options = ArrayList()
            this.options?.also {
                for (o in it) {
                    carrier.options?.add(o.clone())
                }
            }
        }

        return carrier
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Carrier> = CarrierCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Carrier) return false

        if (this.carrierId != other.carrierId) return false
        if (this.name != other.name) return false
        if (this.description != other.description) return false
        if (this.isDefault != other.isDefault) return false
        if (this.options != other.options) return false

        return true
    }

    override fun hashCode(): Int {
        var result = carrierId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (isDefault?.hashCode() ?: 0)
        result = 31 * result + (options?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Carrier(carrierId=$carrierId, name=$name, description=$description, isDefault=$isDefault, options=$options)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes 0 for null, or 1 followed by the value; for example carrierId 5 becomes the ints
        // 1, 5.
        if (carrierId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(carrierId!!)
        }

        dest.writeString(name)
        dest.writeString(description)

        if (isDefault == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isDefault!!)
        }

        // Each option writes itself after the count, so the reader must call Option.CREATOR
        // exactly size times to stay aligned with the stream.
        options?.also {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (o in it) {
                o.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
    }

    class CarrierCreator : Parcelable.Creator<Carrier> {

        override fun createFromParcel(parcel: Parcel): Carrier {

            // A zero flag yields null without reading further, so the next read starts at name; a
            // nonzero flag reads the following int as the id.
            val carrierId: Int? = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
            val name: String? = parcel.readString()
            val description: String? = parcel.readString()
            val isDefault: Int? = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
            var options: ArrayList<Option>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                options = ArrayList(size)
                for (i in 0 until size) {
                    options.add(Option.CREATOR.createFromParcel(parcel))
                }
            }

            return Carrier(carrierId, name, description, isDefault, options)
        }

        override fun newArray(size: Int): Array<Carrier?> {
            return arrayOfNulls(size)
        }
    }
}

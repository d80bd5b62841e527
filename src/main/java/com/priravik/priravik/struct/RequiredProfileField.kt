/*
 * Describes one profile field the app must have filled, with a Gson-mapped type, name, check
 * place, filling degree and value. It travels between components as a Parcelable. writeToParcel
 * writes an int flag for the type, then the type's enum name when present, then four strings. The
 * creator reads them back in exactly that order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RequiredProfileField(@SerializedName("Type") val type: ProfileFieldType? = null,
                                @SerializedName("Name") val name: String? = null,
                                @SerializedName("PlaceOfCheck") private val placeOfCheck: String? = null,
                                @SerializedName("FillingDegree") val fillingDegree: String? = null,
                                @SerializedName("LocalValue") val value: String? = null): Parcelable {

    /**
     * Gson accepts both the capitalised and lower-camel-case JSON spellings for each constant, but
     * writes the capitalised value.
     */
    enum class ProfileFieldType {
        @SerializedName(value = "Phone", alternate = ["phone"]) PHONE,
        @SerializedName(value = "Name", alternate = ["name"]) NAME,
        @SerializedName(value = "Surname", alternate = ["surname"]) SURNAME,
        @SerializedName(value = "Patronymic", alternate = ["patronymic"]) PATRONYMIC,
        @SerializedName(value = "Gender", alternate = ["gender"]) GENDER,
        @SerializedName(value = "IdentityCard", alternate = ["identityCard"]) IDENTITY_CARD,
        @SerializedName(value = "Birth", alternate = ["birth"]) BIRTH,
        @SerializedName(value = "Email", alternate = ["email"]) EMAIL,
        @SerializedName(value = "EmailSubscription", alternate = ["emailSubscription"]) EMAIL_SUBSCRIPTION;
    }

    /**
     * The order written here is read back positionally in createFromParcel, so both must change
     * together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether the type is present
        if (type == null) {
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            // The Kotlin constant name is written, not the JSON spelling, so valueOf can restore
            // it without Gson.
            parcel.writeString(type.name)
        }
        parcel.writeString(name)
        parcel.writeString(placeOfCheck)
        parcel.writeString(fillingDegree)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    class RequiredProfileFieldCreator: Parcelable.Creator<RequiredProfileField> {
        override fun createFromParcel(parcel: Parcel): RequiredProfileField {
            return RequiredProfileField(
                if (parcel.readInt() == 0) null else {
                    // valueOf throws if the name matches no constant, and the !! fails if the
                    // string is null.
                    ProfileFieldType.valueOf(parcel.readString()!!)
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<out RequiredProfileField?> {
            // Returns an array of nulls of the requested size for the framework to fill.
            return Array(size) { null }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequiredProfileField> = RequiredProfileFieldCreator()
    }

}

/*
 * Carries an error's type, code and optional description, lets it travel inside a Bundle or Intent
 * through the Parcelable contract, and compares by value across all three fields. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, since a Parcel stores no
 * field names.
 */
package authcode2

import android.os.Parcel
import android.os.Parcelable

class AuthCodeError(
        val type: String,
        val code: String,
        val description: String?
) : Parcelable {

    /**
     * Reads back type, code and description in write order. A null in either of the first two
     * strings throws NullPointerException through the !! operator.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(code)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCodeError) return false
        if (type != other.type) return false
        if (code != other.code) return false
        if (description != other.description) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthCodeErrorUI(type=$type, code=$code, description=$description)"
    }

    companion object CREATOR : Parcelable.Creator<AuthCodeError> {
        override fun createFromParcel(parcel: Parcel): AuthCodeError {
            return AuthCodeError(parcel)
        }

        override fun newArray(size: Int): Array<AuthCodeError?> {
            return arrayOfNulls(size)
        }
    }
}

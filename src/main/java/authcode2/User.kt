/*
 * Holds a phone user's identifiers, PIN settings, biometric preference and an optional location,
 * and carries them between components as Parcelables. User writes its own fields and then, after a
 * presence flag, writes the nested UserLocation's fields straight into the same Parcel. Reading
 * reverses this by calling UserLocation.CREATOR on the same Parcel at the matching point. Both
 * classes compare and hash every field, and the location's equality feeds into the user's.
 */
package authcode2

import android.os.Parcel
import android.os.Parcelable

class User(
        val phone: String,
        val phoneId: Long,
        val authKey: String,
        val callCentre: String,
        val location: UserLocation?,
        val pin: String,
        val skipPin: Boolean,
        val useBiometrics: Boolean
) : Parcelable {

    /**
     * The location argument reads the flag first and consumes the location fields only if the flag
     * is non-zero. The constructor's argument order must therefore keep matching writeToParcel, or
     * pin and the booleans would be read from the wrong position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt().takeIf { it != 0 }?.let { UserLocation.CREATOR.createFromParcel(parcel) },
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeLong(phoneId)
        parcel.writeString(authKey)
        parcel.writeString(callCentre)
        // The location is written inline with no class name, so only UserLocation.CREATOR can read
        // it back. A flag of 0 marks a missing location and 1 a present one.
        if (location == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            location.writeToParcel(parcel, flags)
        }
        parcel.writeString(pin)
        // Booleans travel as 1 or 0 and are read back as true for any non-zero int.
        parcel.writeInt(if (skipPin) 1 else 0)
        parcel.writeInt(if (useBiometrics) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false
        if (phone != other.phone) return false
        if (phoneId != other.phoneId) return false
        if (authKey != other.authKey) return false
        if (callCentre != other.callCentre) return false
        // Delegates to UserLocation.equals, so two users match only when their locations match
        // field by field or both are null.
        if (location != other.location) return false
        if (pin != other.pin) return false
        if (skipPin != other.skipPin) return false
        if (useBiometrics != other.useBiometrics) return false
        return true
    }

    override fun hashCode(): Int {
        var result = phone.hashCode()
        result = 31 * result + phoneId.hashCode()
        result = 31 * result + authKey.hashCode()
        result = 31 * result + callCentre.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + pin.hashCode()
        result = 31 * result + skipPin.hashCode()
        result = 31 * result + useBiometrics.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserUI(phone=$phone, idPhone=$phoneId, authKey=$authKey, callCentre=$callCentre, location=$location, pin=$pin, skipPin=$skipPin, useBiometrics=$useBiometrics)"
    }


    /**
     * Place data for the user. Its six fields are written in declaration order with no presence
     * flags because none of them is nullable.
     */
    class UserLocation(
            val datacenterGuid: String,
            val locationId: Int,
            val placeId: Int,
            val name: String,
            val lat: Double,
            val lon: Double
    ) : Parcelable {

        /**
         * Field order mirrors writeToParcel below.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(datacenterGuid)
            parcel.writeInt(locationId)
            parcel.writeInt(placeId)
            parcel.writeString(name)
            parcel.writeDouble(lat)
            parcel.writeDouble(lon)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UserLocation) return false
            if (datacenterGuid != other.datacenterGuid) return false
            if (locationId != other.locationId) return false
            if (placeId != other.placeId) return false
            if (name != other.name) return false
            // compareTo is used for the doubles so that NaN equals NaN and 0.0 differs from -0.0,
            // which keeps equals consistent with Double.hashCode below.
            if (lat.compareTo(other.lat) != 0) return false
            if (lon.compareTo(other.lon) != 0) return false
            return true
        }

        override fun hashCode(): Int {
            var result = datacenterGuid.hashCode()
            result = 31 * result + locationId.hashCode()
            result = 31 * result + placeId.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + lat.hashCode()
            result = 31 * result + lon.hashCode()
            return result
        }

        override fun toString(): String {
            return "UserLocationUI(datacenterGuid=$datacenterGuid, id=$locationId, placeId=$placeId, name=$name, lat=$lat, lon=$lon)"
        }


        companion object CREATOR : Parcelable.Creator<UserLocation> {
            override fun createFromParcel(parcel: Parcel): UserLocation {
                return UserLocation(parcel)
            }

            override fun newArray(size: Int): Array<UserLocation?> {
                return arrayOfNulls(size)
            }
        }

    }


    /**
     * Rebuilds a User from a Parcel positioned at its first field, and that step in turn reads any
     * nested location from the same Parcel.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds the answer to a request for an auth code and passes it between components as a Parcelable.
 * It keeps the moment the answer was received so that the wait before the next request can be
 * counted down later. Each nullable field is written as a presence int, 0 for absent and 1 for
 * present, and the value follows only when present. The Parcel constructor reads the same sequence
 * back, with booleans travelling as ints 1 or 0 and the enum travelling by its name.
 */
package authcode2

import android.os.Parcel
import android.os.Parcelable
import auth2.AuthCodeTypeDto

class AuthCodeResult(
        val success: Boolean?,
        val message: String?,
        val type: AuthCodeTypeDto.AuthCodeType?,
        val length: Int?,
        val authKey: String?,
        val resultCode: String?,
        private val nextTryInSeconds: Int?,
        val suggestToCallForOrdering: Boolean?,
        private val receiveTime: Long
) : Parcelable {

    /**
     * Argument order matches writeToParcel step for step, and each flag is read before its value.
     * Adding, removing or reordering a field in one place without the other shifts every later
     * read. An enum name not found in AuthCodeType makes valueOf throw IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString(),
            if (parcel.readInt() != 0) AuthCodeTypeDto.AuthCodeType.valueOf(parcel.readString()!!) else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(), parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readLong()
    )

    // Seconds left before a new code may be requested, counted from receiveTime.
    val remainingSeconds: Int
        get() {
            // Counting starts only when a positive wait and a receive time in milliseconds are
            // both known; otherwise the result is 0. Example: nextTryInSeconds 60 and receiveTime
            // 12,500 ms ago give spent 12 by integer division, so 48 is returned. After 75 seconds
            // the difference is -15, which is clamped to 0.
            return if ((nextTryInSeconds ?: 0) > 0 && receiveTime > 0) {
                val now = System.currentTimeMillis()

                val spent = (now - receiveTime) / 1000

                var remaining = (nextTryInSeconds ?: 0) - spent

                if (remaining <= 0)
                    remaining = 0

                remaining.toInt()
            } else {
                0
            }
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (success == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (success) 1 else 0)
        }
        parcel.writeString(message)
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
        if (length == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(length)
        }
        parcel.writeString(authKey)
        parcel.writeString(resultCode)
        if (nextTryInSeconds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nextTryInSeconds)
        }
        if (suggestToCallForOrdering == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (suggestToCallForOrdering) 1 else 0)
        }
        parcel.writeLong(receiveTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCodeResult) return false
        if (success != other.success) return false
        if (message != other.message) return false
        // Identity comparison is enough here because each enum constant exists only once.
        if (type !== other.type) return false
        if (length != other.length) return false
        if (authKey != other.authKey) return false
        if (resultCode != other.resultCode) return false
        if (nextTryInSeconds != other.nextTryInSeconds) return false
        if (suggestToCallForOrdering != other.suggestToCallForOrdering) return false
        if (receiveTime != other.receiveTime) return false
        return true
    }

    override fun hashCode(): Int {
        var result = success?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (length?.hashCode() ?: 0)
        result = 31 * result + (authKey?.hashCode() ?: 0)
        result = 31 * result + (resultCode?.hashCode() ?: 0)
        result = 31 * result + (nextTryInSeconds?.hashCode() ?: 0)
        result = 31 * result + (suggestToCallForOrdering?.hashCode() ?: 0)
        // receiveTime takes part in equality and hashing, so two results with the same content
        // received at different moments are not equal.
        result = 31 * result + receiveTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuthCodeResultUI(success=$success, message=$message, type=$type, length=$length, authKey=$authKey, resultCode=$resultCode, nextTryInSeconds=$nextTryInSeconds, suggestToCallForOrdering=$suggestToCallForOrdering, receiveTime=$receiveTime)"
    }

    companion object CREATOR : Parcelable.Creator<AuthCodeResult> {
        override fun createFromParcel(parcel: Parcel): AuthCodeResult {
            return AuthCodeResult(parcel)
        }

        override fun newArray(size: Int): Array<AuthCodeResult?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the server's answer about which identity documents are needed. Gson parses it from JSON
 * keys such as BankCardRequired, and it can be passed between Android components as a Parcelable.
 * Each of the three flags is nullable, so the parcel format writes a presence int before each
 * value, and the creator reads them back in the same order. needsRequiredInfo combines the
 * inherited success flag with the two required flags, while equals, hashCode and toString look
 * only at the three flags.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class IdentityRequirements(
    @SerializedName("BankCardRequired")
    val bankCardRequired: Boolean? = null,
    @SerializedName("IdentityCardRequired")
    val identityCardRequired: Boolean? = null,
    @SerializedName("AllowSkipRequiredInfo")
    val allowSkipRequiredInfo: Boolean? = null) : SuccessMessageResponse(), Parcelable {

    /**
     * True only when the inherited success is true and at least one of the bank card or identity
     * card flags is exactly true. A null flag counts as not required, and allowSkipRequiredInfo
     * plays no part.
     */
    fun needsRequiredInfo(): Boolean {
        return success && (bankCardRequired == true || identityCardRequired == true)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdentityRequirements) return false
        if (bankCardRequired != other.bankCardRequired) return false
        if (identityCardRequired != other.identityCardRequired) return false
        if (allowSkipRequiredInfo != other.allowSkipRequiredInfo) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bankCardRequired?.hashCode() ?: 0
        result = 31 * result + (identityCardRequired?.hashCode() ?: 0)
        result = 31 * result + (allowSkipRequiredInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IdentityRequirements(bankCardRequired=$bankCardRequired, identityCardRequired=$identityCardRequired, allowSkipRequiredInfo=$allowSkipRequiredInfo)"
    }

    /**
     * Each flag takes one int, 0, when null, or a 1 followed by 1 or 0 for its value, so a true
     * flag costs two ints: 1, 1. The order must match createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.bankCardRequired == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (this.bankCardRequired) 1 else 0))
        }
        if (this.identityCardRequired == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (this.identityCardRequired) 1 else 0))
        }
        if (this.allowSkipRequiredInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (this.allowSkipRequiredInfo) 1 else 0))
        }
    }

    class IdentityRequirementsCreator : Parcelable.Creator<IdentityRequirements> {
        override fun createFromParcel(source: Parcel): IdentityRequirements {
            // Reads the presence int first and reads the second int only when the first is
            // nonzero, so a null flag consumes one int and a set flag consumes two.
            val bankCardRequired = if (source.readInt() == 0) null else (source.readInt() != 0)
            val identityCardRequired = if (source.readInt() == 0) null else (source.readInt() != 0)
            val allowSkipRequiredInfo = if (source.readInt() == 0) null else (source.readInt() != 0)
            return IdentityRequirements(
                bankCardRequired,
                identityCardRequired,
                allowSkipRequiredInfo
            )
        }

        override fun newArray(size: Int): Array<IdentityRequirements?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdentityRequirements> = IdentityRequirementsCreator()
    }

    /**
     * Each object carries a short key in name, while toString returns a separate readable label.
     * For example, BankCardRequirementType has the name bankCard but prints BankCard.
     */
    sealed class IdentityRequirementType(val name: String) {

        data object PaymentMethodRequirementType : IdentityRequirementType("PAY") {
            override fun toString() = "PaymentMethod"
        }

        data object BankCardRequirementType : IdentityRequirementType("bankCard") {
            override fun toString() = "BankCard"
        }

        data object RegisterRequirementType : IdentityRequirementType("register") {
            override fun toString() = "Register"
        }

        data object OrderRequirementType : IdentityRequirementType("order") {
            override fun toString() = "Order"
        }
    }
}

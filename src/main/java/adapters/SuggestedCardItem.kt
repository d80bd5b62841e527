/*
 * Holds one suggested payment card option and writes it to a Parcel by hand. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. CREATOR,
 * exposed as a static field through @JvmField, is how Android rebuilds items from a parcel.
 */
package adapters

import android.os.Parcel
import android.os.Parcelable

data class SuggestedCardItem(
    val paymentId: Int?,
    val paymentType: String,
    val bindingId: Long?,
    val title: String,
    val isActive: Boolean
): Parcelable {
    // Nullable values are preceded by a presence flag in the parcel.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readString()!!,
        parcel.readInt() != 0,
    )

    /**
     * Mirrors the Parcel constructor. For example, paymentId null and bindingId 7 are written as
     * flag 0, the type string, flag 1, the long 7, the title and then the active flag as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (paymentId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentId)
        }
        parcel.writeString(paymentType)
        if (bindingId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(bindingId)
        }
        parcel.writeString(title)
        parcel.writeInt(if (isActive) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // Reports the alias name rather than the class name, so logs show SuggestedCardItemUI.
        return "SuggestedCardItemUI(paymentId=$paymentId, paymentType=$paymentType, bindingId=$bindingId, title=$title, isActive=$isActive)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuggestedCardItem> = CardCreator()
    }

    class CardCreator: Parcelable.Creator<SuggestedCardItem>{
        override fun createFromParcel(parcel: Parcel): SuggestedCardItem {
            return SuggestedCardItem(parcel)
        }

        override fun newArray(size: Int): Array<SuggestedCardItem?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * The name the card payment panel imports for a suggested card.
 */
typealias SuggestedCardItemUI = SuggestedCardItem

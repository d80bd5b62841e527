/*
 * Carries a bank card's display fields and flattens them to and from an Android Parcel.
 * writeToParcel and BankCardUICreator.createFromParcel must keep the same field order and
 * encodings, because the reader consumes values by position.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

data class BankCardUI(
    val bindingId: Long?,
    val name: String,
    val cardStatus: String,
    val canDelete: Boolean,
    val maskedPan: String,
    val formattedMaskedPan: String,
    val isSelected: Boolean
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A nullable bindingId is written as a presence flag (1 or 0), followed by the long only
        // when it is present; for example, null writes just 0.
        bindingId?.also {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        dest.writeString(name)
        dest.writeString(cardStatus)
        dest.writeInt(if (canDelete) 1 else 0)
        dest.writeString(maskedPan)
        dest.writeString(formattedMaskedPan)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = BankCardUICreator()
    }
}

class BankCardUICreator : Parcelable.Creator<BankCardUI> {
    /**
     * Each readString()!! throws if the parcel holds a null string at that position.
     */
    override fun createFromParcel(parcel: Parcel) = BankCardUI(
        bindingId = if (parcel.readInt() == 0) null else parcel.readLong(),
        name = parcel.readString()!!,
        cardStatus = parcel.readString()!!,
        canDelete = parcel.readInt() != 0,
        maskedPan = parcel.readString()!!,
        formattedMaskedPan = parcel.readString()!!,
        isSelected = parcel.readInt() != 0
    )

    override fun newArray(size: Int) = arrayOfNulls<BankCardUI?>(size)
}

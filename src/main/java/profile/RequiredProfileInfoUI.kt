/*
 * Bundles a screen's title, back-button choice, place-of-check text and required fields into one
 * Parcelable. writeToParcel and createFromParcel mirror each other value by value, and the field
 * list is stored inline rather than as nested Parcelables.
 */
package profile

import android.os.Parcel
import android.os.Parcelable

data class RequiredProfileInfoUI(
    val showBackButton: Boolean,
    val placeOfCheck: String,
    val title: String,
    val fields: List<RequiredProfileFieldUI>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<RequiredProfileInfoUI> {
        override fun createFromParcel(parcel: Parcel): RequiredProfileInfoUI {
            return RequiredProfileInfoUI(
                showBackButton = parcel.readInt() != 0,
                placeOfCheck = parcel.readString()!!,
                title = parcel.readString()!!,
                fields = mutableListOf<RequiredProfileFieldUI>().apply {
                    val size = parcel.readInt()
                    (0 until size).forEach {
                        add(RequiredProfileFieldUI.createFromParcel(parcel))
                    }
                }.toList()
            )
        }

        override fun newArray(size: Int): Array<RequiredProfileInfoUI?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (showBackButton) 1 else 0)
        parcel.writeString(placeOfCheck)
        parcel.writeString(title)
        // A count precedes the records: two fields write 2, then each field's seven values, and
        // reading loops that many times through RequiredProfileFieldUI.createFromParcel.
        parcel.writeInt(fields.size)
        fields.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}

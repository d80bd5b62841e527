/*
 * Holds a code and a tip that Gson fills from the JSON keys "Code" and "Tip", and copies them
 * through an Android Parcel.
 */
package app.dto6

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfirmationCode(
        @SerializedName(value = "Code")
        val code : String?,
        @SerializedName(value = "Tip")
        val tip : String?
) : Parcelable{
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Code goes first and tip second; the Parcel constructor reads in this same order, so
        // reordering only one side would swap the two values.
        dest.writeString(code)
        dest.writeString(tip)
    }
    override fun describeContents() = 0

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<ConfirmationCode>{
            override fun createFromParcel(source: Parcel): ConfirmationCode = ConfirmationCode(source)

            override fun newArray(size: Int): Array<out ConfirmationCode?> = Array(size){ null }
        }
    }

    private constructor(source: Parcel) : this(
        code = source.readString(),
        tip = source.readString()
    )
}

/*
 * Holds one optional named link read from the JSON keys Name and Url, and passes it through a
 * Parcel as two strings.
 */
package app.config2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AboutApplicationLink(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Url") val url: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AboutApplicationLink> {
        override fun createFromParcel(parcel: Parcel): AboutApplicationLink {
            // Reads name before url, matching writeToParcel; swapping either order would exchange
            // the two values.
            return AboutApplicationLink(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<AboutApplicationLink?> {
            return arrayOfNulls(size)
        }
    }
}

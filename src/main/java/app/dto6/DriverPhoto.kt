/*
 * Holds a preview URL and a source URL that Gson fills from "PreviewUrl" and "SourceUrl", and
 * copies them through an Android Parcel.
 */
package app.dto6

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DriverPhoto(
    @SerializedName(value = "PreviewUrl")
    val previewUrl: String?,
    @SerializedName(value = "SourceUrl")
    val sourceUrl: String?
): Parcelable{
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order must match the Parcel constructor: previewUrl, then sourceUrl. A null string
        // is written and read back as null, so missing URLs survive the trip.
        dest.writeString(previewUrl)
        dest.writeString(sourceUrl)
    }

    override fun describeContents() = 0

    companion object{
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<DriverPhoto>{
            override fun createFromParcel(source: Parcel): DriverPhoto = DriverPhoto(source)

            override fun newArray(size: Int): Array<out DriverPhoto?> = Array(size){null}
        }
    }

    private constructor(source: Parcel) : this(
        previewUrl = source.readString(),
        sourceUrl = source.readString()
    )
}

/*
 * Holds three optional Long values for the call, chat and SOS until-dates, filled by Gson from the
 * JSON keys, and copies them through an Android Parcel. A Parcel has no null marker for a Long, so
 * each field is written as a presence flag, followed by the value only when it is present. The
 * Parcel constructor reads flag-then-value in the same field order.
 */
package app.dto6

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FeaturesTimestamps(
        @SerializedName(value = "AllowCallToDriverUntilDate")
        val allowCallToDriverUntilDate : Long?,
        @SerializedName(value = "AllowChatWithDriverUntilDate")
        val allowChatWithDriverUntilDate : Long?,
        @SerializedName(value = "AllowSosUntilDate")
        val allowSosUntilDate : Long?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: (null, 5, null) is written as 0, 1, 5, 0. The reader sees 0 and skips the Long,
        // so the later fields stay aligned.
        allowCallToDriverUntilDate?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: run {
            dest.writeInt(0)
        }

        allowChatWithDriverUntilDate?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: run {
            dest.writeInt(0)
        }

        allowSosUntilDate?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: run {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object{
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<FeaturesTimestamps>{
            override fun createFromParcel(source: Parcel): FeaturesTimestamps = FeaturesTimestamps(source)

            override fun newArray(size: Int): Array<out FeaturesTimestamps?> = Array(size){null}
        }
    }

    /**
     * Each readInt takes the flag. A 0 yields null without consuming a Long.
     */
    private constructor(source: Parcel) : this(
        allowCallToDriverUntilDate = if (source.readInt() == 0) null else source.readLong(),
        allowChatWithDriverUntilDate = if (source.readInt() == 0) null else source.readLong(),
        allowSosUntilDate = if (source.readInt() == 0) null else source.readLong()
    )
}

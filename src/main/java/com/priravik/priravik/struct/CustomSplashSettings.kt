/*
 * Describes how a splash screen is shown: a logo URL, a numeric mode and a delay, taken from the
 * Gson keys "logoUrl", "mode" and "delay". splashMode turns the raw mode number into a SplashMode.
 * The whole object travels between Android components as a Parcelable, and its writer and creator
 * share one field order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CustomSplashSettings(

    @SerializedName("logoUrl")
    var logoUrl: String? = null,

    @SerializedName("mode")
    var mode: Int? = null,

    @SerializedName("delay")
    var delay: Long? = null

) : Parcelable {

    enum class SplashMode {
        DEFAULT,
        TRANSLATE_TOP
    }

    /**
     * Only mode 1 selects TRANSLATE_TOP; null, 0, 2 or any other value falls back to DEFAULT, and
     * the result is recomputed on each read.
     */
    val splashMode: SplashMode get() = when (mode) {
        1 -> SplashMode.TRANSLATE_TOP
        else -> SplashMode.DEFAULT
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CustomSplashSettings> = CustomSplashSettingsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CustomSplashSettings) return false

        if (this.logoUrl != other.logoUrl) return false
        if (this.mode != other.mode) return false
        if (this.delay != other.delay) return false

        return true
    }

    override fun hashCode(): Int {
        var result = logoUrl?.hashCode() ?: 0
        result = 31 * result + (mode?.hashCode() ?: 0)
        result = 31 * result + (delay?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CustomSplashSettings(logoUrl=$logoUrl, " +
                "mode=$mode, delay=$delay)"
    }

    /**
     * The order is logoUrl as a string, then a flag and an int for mode, then a flag and a long
     * for delay; a null mode or delay writes only the 0 flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(logoUrl)
        if (mode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(mode!!)
        }
        if (delay == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(delay!!)
        }
    }

    class CustomSplashSettingsCreator : Parcelable.Creator<CustomSplashSettings> {

        override fun createFromParcel(parcel: Parcel): CustomSplashSettings {

            return CustomSplashSettings(
                logoUrl = parcel.readString(),
                mode = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                delay = parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() }
            )
        }

        override fun newArray(size: Int): Array<CustomSplashSettings?> {
            return arrayOfNulls(size)
        }
    }

}

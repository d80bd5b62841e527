/*
 * Carries the visibility rules that Option.getVisibility reads: a default state, a state to use
 * when a condition fails, and the conditions themselves in params. As a data class it supplies the
 * equals and hashCode that Option relies on when comparing visibleParams. It parcels itself field
 * by field with presence flags, so Option can embed it inline.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OptionVisibleParams(
    @SerializedName("DisableDescription")
    val disableDescription: String? = null,
    @SerializedName("DefaultVisibleType")
    val defaultVisibleType: OptionVisibility? = null,
    @SerializedName("VisibleType")
    val visibleType: OptionVisibility? = null,
    @SerializedName("Params")
    val params: VisibleParams? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Enums are written by their name and restored with valueOf, so renaming a constant makes
     * older parcels fail to read with an IllegalArgumentException.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(disableDescription)
            if (defaultVisibleType == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeString(defaultVisibleType.name)
            }
            if (visibleType == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeString(visibleType.name)
            }
            if (params == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                params.writeToParcel(it, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionVisibleParams> = OptionVisibleParamsCreator()
    }

    class OptionVisibleParamsCreator : Parcelable.Creator<OptionVisibleParams> {
        /**
         * Mirrors writeToParcel: each nullable value is read only after its flag is non-zero,
         * which keeps the stream aligned, and params is read inline through VisibleParams.CREATOR.
         */
        override fun createFromParcel(source: Parcel): OptionVisibleParams {
            return source.let {
                val disableDescription = it.readString()
                var defaultVisibleType: OptionVisibility? = null
                if (source.readInt() != 0) {
                    defaultVisibleType = OptionVisibility.valueOf(it.readString())
                }
                var visibleType: OptionVisibility? = null
                if (source.readInt() != 0) {
                    visibleType = OptionVisibility.valueOf(it.readString())
                }

                var params: VisibleParams? = null
                if (source.readInt() != 0) {
                    params = VisibleParams.CREATOR.createFromParcel(source)
                }
                OptionVisibleParams(disableDescription, defaultVisibleType, visibleType, params)
            }
        }

        override fun newArray(size: Int): Array<OptionVisibleParams?> {
            return arrayOfNulls(size)
        }
    }
}

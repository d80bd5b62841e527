/*
 * Models a speed-up offer parsed from JSON: auto search flags, a price and its formatted text,
 * optional manual and automatic options, a trip id and a tariff category code. It extends
 * SuccessMessageResponse, so it also carries message, success, iconUrl and error. In a Parcel,
 * each nullable number is stored as a 0 or 1 flag followed by the value when present, and strings
 * are stored directly. Manually and Automatic write their fields inline after their own flag.
 * Reading follows the same sequence, so adding or reordering a field means changing both sides
 * together.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so missing values stay null; only tripId and tariffCategoryCode
 * are var and can be reassigned after construction.
 */
data class SpeedUpResponse(
        @SerializedName("IsAutoSearchVisible") val isAutoSearchVisible: Int? = null,
        @SerializedName("IsAutoSearchEnable") val isAutoSearchEnable: Int? = null,
        @SerializedName("Price") val price: Double? = null,
        @SerializedName("PriceFormat") val priceFormat: String? = null,
        @SerializedName("Manually") val manually: Manually? = null,
        @SerializedName("Automatic") val automatic: Automatic? = null,
        @SerializedName("LocalTripId") var tripId: Long? = null,
        @SerializedName("LocalTariffCategoryCode") var tariffCategoryCode: String? = null
) : SuccessMessageResponse(), Parcelable {

    /**
     * Arguments evaluate left to right, so each flag is read just before its value; the body then
     * reads the inherited fields. The order must match writeToParcel exactly, or every later field
     * misreads.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Manually.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Automatic.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString()
    ) {
        // The inherited fields are read only after all eight of this class's fields, because
        // writeToParcel calls super last.
        message = parcel.readString()
        success = parcel.readInt() != 0
        iconUrl = parcel.readString()
        // readParcelable expects a class name followed by that object's data at this position, and
        // returns null if null was written.
        error = parcel.readParcelable(ResultCode::class.java.classLoader)
    }

    /**
     * Example: price 150.0 and all else null writes 0, 0, 1, 150.0, null string, 0, 0, 0, null
     * string, then the inherited message, success, iconUrl and error as SuccessMessageResponse
     * writes them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A separate flag keeps null distinct from every real value, including 0, since a plain
        // int has no spare value for null.
        if (isAutoSearchVisible == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(isAutoSearchVisible)
        }
        if (isAutoSearchEnable == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(isAutoSearchEnable)
        }
        if (price == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(price)
        }
        // Strings need no flag, because writeString already records null.
        parcel.writeString(priceFormat)
        if (manually == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The nested fields are written without a class name, so the reader calls
            // Manually.createFromParcel directly rather than readParcelable.
            manually.writeToParcel(parcel, flags)
        }
        if (automatic == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            automatic.writeToParcel(parcel, flags)
        }
        if (tripId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // tripId is a var, so Kotlin won't smart-cast it after the null check, and !! is used
            // to unwrap it.
            parcel.writeLong(tripId!!)
        }
        parcel.writeString(tariffCategoryCode)
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR lets Android rebuild instances from a Parcel; newArray
     * returns an array of nulls to be filled.
     */
    companion object CREATOR : Parcelable.Creator<SpeedUpResponse> {
        override fun createFromParcel(parcel: Parcel): SpeedUpResponse {
            return SpeedUpResponse(parcel)
        }

        override fun newArray(size: Int): Array<SpeedUpResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Holds min, max and step bounds and the current index, which the JSON key Current fills; each
     * nullable field is written as a flag followed by its value.
     */
    data class Manually(
            @SerializedName("Min") val min: Double? = null,
            @SerializedName("Max") val max: Double? = null,
            @SerializedName("Step") val step: Double? = null,
            @SerializedName("Current") val index: Int? = null
    ) : Parcelable {

        /**
         * Reads four flag and value pairs in the order min, max, step, index; for example, min 1.0
         * with the rest null was written as 1, 1.0, 0, 0, 0.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (min == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeDouble(min)
            }
            if (max == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeDouble(max)
            }
            if (step == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeDouble(step)
            }
            if (index == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(index)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Manually> {
            override fun createFromParcel(parcel: Parcel): Manually {
                return Manually(parcel)
            }

            override fun newArray(size: Int): Array<Manually?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Holds one nullable price; when price is null, a single 0 is all that gets written.
     */
    data class Automatic(
            @SerializedName("Price") val price: Double? = null
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readDouble()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (price == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeDouble(price)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Automatic> {
            override fun createFromParcel(parcel: Parcel): Automatic {
                return Automatic(parcel)
            }

            override fun newArray(size: Int): Array<Automatic?> {
                return arrayOfNulls(size)
            }
        }

    }

}

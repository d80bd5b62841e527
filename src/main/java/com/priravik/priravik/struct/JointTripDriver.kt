/*
 * Holds a driver's name, photo links, rating and car details. Gson reads them from JSON under the
 * keys in the SerializedName annotations, and they are passed between Android components as a
 * Parcelable. Each nested type writes its own fields, and the outer writeToParcel writes an int
 * flag before each nested object, 0 for null and 1 for present, so the matching CREATOR knows
 * whether to read it. Writes and reads must keep the same order, or every later field is read from
 * the wrong bytes. clone builds a new tree of objects by cloning the nested ones.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import app.dto6.Plate
import app.geo2.MapLocation
import com.google.gson.annotations.SerializedName

data class JointTripDriver(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Photo") val photo: JointTripDriverPhoto? = null,
    @SerializedName("Rating") val rating: JointTripDriverRating? = null,
    @SerializedName("Auto") val auto: JointTripDriverAuto? = null,
) : Parcelable, Cloneable {

    /**
     * name is shared as it is, while photo, rating and auto are cloned. A null nested object stays
     * null in the copy.
     */
    public override fun clone(): JointTripDriver {
        return JointTripDriver(
            name = name,
            photo = photo?.clone(),
            rating = rating?.clone(),
            auto = auto?.clone(),
        )
    }

    /**
     * 0 declares that no file descriptors are carried in the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Example: name "A", no photo, a rating of 4.8 and no auto write "A", 0, 1, then the rating's
     * own 1 and 4.8, then 0. A rating object whose value is null still writes 1 here and then 0
     * inside, so it reads back as a rating object with a null value, not as a null rating.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        if (photo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            photo.writeToParcel(dest, flags)
        }
        if (rating == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            rating.writeToParcel(dest, flags)
        }
        if (auto == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            auto.writeToParcel(dest, flags)
        }
    }

    data class JointTripDriverPhoto(
        @SerializedName("Source") val source: String? = null,
        @SerializedName("Preview") val preview: String? = null,
    ) : Parcelable, Cloneable {

        public override fun clone(): JointTripDriverPhoto {
            return JointTripDriverPhoto(source = source, preview = preview)
        }

        override fun describeContents(): Int = 0

        /**
         * No flags are needed here: writeString accepts null and readString returns it, so both
         * strings round-trip unchanged.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(source)
            dest.writeString(preview)
        }

        companion object CREATOR : Parcelable.Creator<JointTripDriverPhoto> {
            override fun createFromParcel(parcel: Parcel): JointTripDriverPhoto {
                return JointTripDriverPhoto(
                    source = parcel.readString(),
                    preview = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<JointTripDriverPhoto?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class JointTripDriverRating(
        @SerializedName("Value") val value: Double? = null,
    ) : Parcelable, Cloneable {

        public override fun clone(): JointTripDriverRating {
            return JointTripDriverRating(value = value)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeDouble cannot carry null, so the flag comes first, and createFromParcel reads
            // the double only after a 1.
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(value)
            }
        }

        companion object CREATOR : Parcelable.Creator<JointTripDriverRating> {
            override fun createFromParcel(parcel: Parcel): JointTripDriverRating {
                return JointTripDriverRating(
                    value = if (parcel.readInt() == 0) null else parcel.readDouble(),
                )
            }

            override fun newArray(size: Int): Array<JointTripDriverRating?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class JointTripDriverAuto(
        @SerializedName("PlateNumber") val plateNumber: Plate? = null,
        @SerializedName("Location") val location: MapLocation? = null,
    ) : Parcelable, Cloneable {

        /**
         * plateNumber is passed as it is, while location goes through copy, so the clone shares
         * the same Plate object.
         */
        public override fun clone(): JointTripDriverAuto {
            return JointTripDriverAuto(plateNumber = plateNumber, location = location?.copy())
        }

        override fun describeContents(): Int = 0

        /**
         * Plate writes its own fields, and createFromParcel reads them back through Plate.CREATOR
         * after the flag.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (plateNumber == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                plateNumber.writeToParcel(dest, flags)
            }
            // The car position: a flag, then latitude and longitude.
            if (location == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(location.latitude)
                dest.writeDouble(location.longitude)
            }
        }

        companion object CREATOR : Parcelable.Creator<JointTripDriverAuto> {
            override fun createFromParcel(parcel: Parcel): JointTripDriverAuto {
                // Kotlin evaluates arguments in order, so the plate flag and plate bytes are read
                // before the location flag. The first double read goes to MapLocation's first
                // parameter, matching the latitude that was written first.
                return JointTripDriverAuto(
                    plateNumber = if (parcel.readInt() == 0) null else Plate.CREATOR.createFromParcel(parcel),
                    location = if (parcel.readInt() == 0) null else MapLocation(parcel.readDouble(), parcel.readDouble()),
                )
            }

            override fun newArray(size: Int): Array<JointTripDriverAuto?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<JointTripDriver> {
        override fun createFromParcel(parcel: Parcel): JointTripDriver {
            // Reads in exactly the order writeToParcel wrote: the name, then a flag and a body for
            // each of photo, rating and auto.
            return JointTripDriver(
                name = parcel.readString(),
                photo = if (parcel.readInt() == 0) null else JointTripDriverPhoto.CREATOR.createFromParcel(parcel),
                rating = if (parcel.readInt() == 0) null else JointTripDriverRating.CREATOR.createFromParcel(parcel),
                auto = if (parcel.readInt() == 0) null else JointTripDriverAuto.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<JointTripDriver?> {
            return arrayOfNulls(size)
        }
    }
}

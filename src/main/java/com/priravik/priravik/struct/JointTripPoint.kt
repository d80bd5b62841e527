/*
 * Describes one joint trip point with labels, optional coordinates and a place, and turns it into
 * a Location when its coordinates are usable. writeToParcel and CREATOR.createFromParcel share one
 * layout: three strings, then for each nullable number an int flag followed by the value only when
 * the flag is 1, then placeName. Changing one side without the other shifts every later read out
 * of place.
 */
package com.priravik.priravik.struct

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import geolocation.LocationUtils

data class JointTripPoint(
        @SerializedName("Title") val title: String? = null,
        @SerializedName("Subtitle") val subtitle: String? = null,
        @SerializedName("Comment") val comment: String? = null,
        @SerializedName("Latitude") val latitude: Double? = null,
        @SerializedName("Longitude") val longitude: Double? = null,
        @SerializedName("PlaceId") val placeId: Int? = null,
        @SerializedName("PlaceName") val placeName: String? = null
) : Parcelable, Cloneable {

    public override fun clone(): JointTripPoint {
        return JointTripPoint(title, subtitle, comment, latitude, longitude, placeId, placeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns null when either coordinate is missing or exactly 0.0, so a point at (0.0, 12.5)
     * gives no Location. Note that createLocation receives longitude first.
     */
    fun toLocation(): Location? {
        return if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0)
            LocationUtils.createLocation(longitude, latitude)
        else null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(comment)
        // Writes 0 for null, or 1 followed by the double, because a Parcel has no null marker for
        // primitive values.
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        }
        if (placeId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(placeId)
        }
        dest.writeString(placeName)
    }

    companion object CREATOR : Parcelable.Creator<JointTripPoint> {
        /**
         * Kotlin evaluates the arguments in order, so each readInt flag is read just before the
         * value it guards.
         */
        override fun createFromParcel(parcel: Parcel): JointTripPoint {
            return JointTripPoint(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<JointTripPoint?> {
            return arrayOfNulls(size)
        }
    }
}

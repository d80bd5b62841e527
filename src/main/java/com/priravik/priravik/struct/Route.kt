/*
 * Holds a track URL and two optional point lists, filled by Gson from JSON and sent through a
 * Parcel. Each list is written by hand as a presence flag, then its size, then its elements, and
 * createFromParcel reads them back in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Route(
    @SerializedName("TrackUrl")
    val trackUrl: String? = null,
    @SerializedName("Points")
    val points: List<JointTripPoint>? = null,
    @SerializedName("Geometry")
    val geometry: List<GeometryPoint>? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.trackUrl)
        // A null list writes only 0; a list of 2 points writes 1, then 2, then two JointTripPoint
        // records.
        when {
            this.points != null -> {
                dest.writeInt(1)
                dest.writeInt(this.points.size)
                // Elements are written straight into the stream with no class header, so the
                // reader must use JointTripPoint.CREATOR directly.
                this.points.forEach { it.writeToParcel(dest, flags) }
            }
            else -> dest.writeInt(0)
        }
        when {
            this.geometry != null -> {
                dest.writeInt(1)
                dest.writeInt(this.geometry.size)
                this.geometry.forEach { it.writeToParcel(dest, flags) }
            }
            else -> dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route = Route(
            trackUrl = parcel.readString(),
            points = when {
                parcel.readInt() == 0 -> null
                else -> MutableList(parcel.readInt()) {
                    JointTripPoint.CREATOR.createFromParcel(parcel)
                }
            },
            geometry = when {
                // Geometry is read only after every point record, matching the write order, or the
                // stream goes out of step.
                parcel.readInt() == 0 -> null
                else -> MutableList(parcel.readInt()) {
                    GeometryPoint.CREATOR.createFromParcel(parcel)
                }
            },
        )

        override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)
    }

    override fun toString(): String = "JointTripRoute(trackUrl=${trackUrl}, points=${points}, geometry=${geometry})"
}

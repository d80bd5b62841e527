/*
 * Holds a latitude, longitude and place id for JSON, built from a Waypoint by fromPoint.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import app.route.point.RoutePoint as Waypoint

data class RoutePoint(
    @SerializedName("Latitude")
    val latitude: Double? = null,
    @SerializedName("Longitude")
    val longitude: Double? = null,
    @SerializedName("PlaceId")
    val placeId: Int? = null,
) {
    override fun toString(): String = "JointTripRoutePoint(latitude=${latitude}, longitude=${longitude}, placeId=${placeId})"

    companion object factory {
        /**
         * Each field comes from a null-safe chain, so a null point, pointData or coordinate gives
         * null fields and no exception.
         */
        fun fromPoint(
            point: Waypoint?,
        ): RoutePoint = RoutePoint(latitude = point?.pointData?.coordinate?.latitude,
            longitude = point?.pointData?.coordinate?.longitude,
            placeId = point?.pointData?.cityID,
        )
    }
}

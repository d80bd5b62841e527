/*
 * Extension helpers that turn an address into a Location and wrap an address with optional
 * metadata into a RoutePoint.
 */
package app.route.point

import android.location.Location
import app.address.model.RouteAddress
import geolocation.LocationUtils

// Zero coordinates are treated as missing.
fun RouteAddress.toLocation(): Location? {
    val latitude = coordinate?.latitude
    val longitude = coordinate?.longitude
    return if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
        LocationUtils.createLocation(longitude, latitude)
    } else {
        null
    }
}

/**
 * A null receiver still yields a RoutePoint, whose isPointDataMissing is then true.
 */
fun RouteAddress?.createRoutePoint(meta: PointMeta? = null): RoutePoint {
    return RoutePoint(
        meta = meta,
        pointData = this
    )
}

@file:JvmName("ItemMapper")

package app.itemmapping

import app.geo.City
import app.profile.User

/**
 * Each target field is filled from the source field of the same name.
 */
fun City.convert(): User.UserLocation {
    return User.UserLocation(
        datacenterGuid = datacenterGuid,
        id = cityId,
        placeId = placeId,
        name = name,
        lat = lat,
        lon = lon
    )
}

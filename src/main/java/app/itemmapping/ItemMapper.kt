@file:JvmName("ItemMapper")

package app.itemmapping

import app.geo.City
import app.profile.User

/**
 * Target fields are filled from differently named source fields; keep this exact pairing when
 * either type changes.
 */
fun City.convert(): User.UserLocation {
    return User.UserLocation(
        dataCenterId = datacenterGuid,
        country = cityId,
        countryId = placeId,
        city = name,
        lat = lat,
        lon = lon
    )
}

/*
 * Converts user records between the authcode2 storage type and the app.profile User model, in both
 * directions, copying each field across. Only two fields change name: phoneId becomes idPhone, and
 * the location's locationId becomes id.
 */
package app.mapper.model

import authcode2.User as DbUser
import app.profile.User

fun DbUser.toAddressModel() = User(
    phone = phone,
    idPhone = phoneId,
    authKey = authKey,
    callCentre = callCentre,
    location = location?.run {
        // This runs only when location is non-null, so a missing location stays null on the other
        // side. Inside run, the bare names read the source location's fields.
        User.UserLocation(
            datacenterGuid = datacenterGuid,
            id = locationId,
            placeId = placeId,
            name = name,
            lat = lat,
            lon = lon
        )
    },
    pin = pin,
    skipPin = skipPin,
    useBiometrics = useBiometrics
)

fun User.toDbAddress() = DbUser(
    phone = phone,
    phoneId = idPhone,
    authKey = authKey,
    callCentre = callCentre,
    location = location?.run {
        DbUser.UserLocation(
            datacenterGuid = datacenterGuid,
            locationId = id,
            placeId = placeId,
            name = name,
            lat = lat,
            lon = lon
        )
    },
    pin = pin,
    skipPin = skipPin,
    useBiometrics = useBiometrics
)

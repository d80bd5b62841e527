/*
 * Converts between the user location transfer object and the profile User model, field by field,
 * in both directions. Going in, each null field gets a default: empty string, 0, -1 for the
 * location ids, 0.0 for coordinates, false for flags. The nested location is always built on the
 * way in, even when the source location is null. So a round trip need not reproduce the original,
 * for example a null timestamp comes back as 0.
 */
package app.mapper2

/**
 * Bidirectional mapping between userlocation.UserLocationInfo --- app.profile.User
 */

fun userlocation.UserLocationInfo.toDomainItem(): app.profile.User = app.profile.User(
    phone = guid ?: "",
    idPhone = timestamp ?: 0,
    authKey = status ?: "",
    callCentre = `type` ?: "",
    location = app.profile.User.UserLocation(
        datacenterGuid = location?.datacenterGuid ?: "",
        id = location?.id ?: -1,
        placeId = location?.placeId ?: -1,
        name = location?.name ?: "",
        lat = location?.latitude ?: 0.0,
        lon = location?.longitude ?: 0.0
    ),
    pin = label ?: "",
    skipPin = isPrimary ?: false,
    useBiometrics = isDefault ?: false
)



/**
 * Copies values straight across without defaults, and the transfer location is null only when the
 * user's location is null.
 */
fun app.profile.User.toDtoItem(): userlocation.UserLocationInfo = userlocation.UserLocationInfo(
    guid = phone,
    timestamp = idPhone,
    status = authKey,
    type = callCentre,
    location = location?.let {
        // Maps lat and lon onto latitude and longitude; the other fields keep their names.
        userlocation.UserLocationInfo.UserLocation(
            datacenterGuid = it.datacenterGuid,
            id = it.id,
            placeId = it.placeId,
            name = it.name,
            latitude = it.lat,
            longitude = it.lon
        )
    },
    label = pin,
    isPrimary = skipPin,
    isDefault = useBiometrics
)

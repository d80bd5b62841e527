package app.vendor

/**
 * Case-insensitive substring match; a blank providerName never matches.
 */
fun VendorInfo.isFleetco(): Boolean =
    providerName.isNotBlank()
        && providerName.lowercase().contains("fleetco".lowercase())

fun VendorInfo.isRidely(): Boolean =
    providerName.isNotBlank()
        && providerName.lowercase().contains("ridely".lowercase())

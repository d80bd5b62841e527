package app.address.model

import kotlin.math.abs

/**
 * If the address is a City or a Village it returns true; false for a null address.
 */
val RouteAddress?.isCityOrVillage: Boolean
    get() =
        (this != null
          && (this.addressKind == AddressType.City
          || this.addressKind == AddressType.Village))

/**
 * Check if two addresses are the same.
 *
 * @param address The address to check.
 * @return True if the two addresses are the same, false otherwise.
 */
fun RouteAddress.isSameAddress(address: RouteAddress?): Boolean {
    if (address == null) {
        return false
    }

    // Every field must match, so the order of checks affects cost, not the result.
    if (this.id != address.id) {
        return false
    }

    if (this.house != address.house) {
        return false
    }

    if (this.addressID != address.addressID) {
        return false
    }

    if (this.zoneId != address.zoneId) {
        return false
    }

    if (this.cityID != address.cityID) {
        return false
    }

    if (this.baseID != address.baseID) {
        return false
    }

    if (this.isAddress != address.isAddress) {
        return false
    }

    if (this.markerColor != address.markerColor) {
        return false
    }

    // Coordinates that differ by less than 5e-7 count as equal.
    val lat1 = this.coordinate?.latitude
    val lat2 = address.coordinate?.latitude

    // Two null latitudes match here, unlike Coordinate.equals; exactly one null fails.
    if (lat1 != lat2) {
        // For example, 10.0 against 10.0000006 differs by 6e-7 and fails.
        if (lat1 == null || lat2 == null || (abs(lat1 - lat2) >= 5e-7)) {
            return false
        }
    }

    val lon1 = this.coordinate?.longitude
    val lon2 = address.coordinate?.longitude

    if (lon1 != lon2) {
        if (lon1 == null || lon2 == null || (abs(lon1 - lon2) >= 5e-7)) {
            return false
        }
    }

    // Checked only after coordinates agree within tolerance.
    if (this.historyId != address.historyId) {
        return false
    }

    if (this.addressType != address.addressType) {
        return false
    }

    if (this.category != address.category) {
        return false
    }

    return true
}

/*
 * Compares two route addresses field by field, failing at the first field that differs. Latitude
 * and longitude are the only fields with tolerance. The object exposes the same check as a plain
 * function.
 */
package dto.route

import kotlin.math.abs

fun RouteAddressDto.isSameAddress(other: RouteAddressDto?): Boolean {
  if (other == null) return false
  if (this.id != other.id) return false
  if (this.house != other.house) return false
  if (this.addressId != other.addressId) return false
  if (this.zoneId != other.zoneId) return false
  if (this.cityId != other.cityId) return false
  if (this.baseId != other.baseId) return false
  if (this.isAddress != other.isAddress) return false
  if (this.markerColor != other.markerColor) return false
  // Latitude matches when both are null, both are exactly equal, or both are set and differ by
  // less than 0.0000005; one null and one set fails. For example, 55.1234561 and 55.1234564 differ
  // by 0.0000003, so they match.
  if (this.latitude != other.latitude && (this.latitude == null || other.latitude == null || abs(
      this.latitude!! - other.latitude!!) >= 0.0000005)
  ) return false
  if (this.longitude != other.longitude && (this.longitude == null || other.longitude == null || abs(
      this.longitude!! - other.longitude!!) >= 0.0000005)
  ) return false
  if (this.historyId != other.historyId) return false
  if (this.addressType != other.addressType) return false
  if (this.category != other.category) return false
  return true
}

object AddressEquality {
    fun isSameAddress(address: RouteAddressDto, other: RouteAddressDto?): Boolean = address.isSameAddress(other)
}

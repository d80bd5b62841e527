/*
 * Response body holding the route address list read by Gson from the "Addresses" key. Equality,
 * hash and string form depend only on that list, not on inherited fields.
 */
package dto.route

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

class RouteAddressesResponse(@SerializedName("Addresses") var addresses: List<RouteAddressDto>? = null) : BaseResponseDto() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RouteAddressesResponse) return false

    if (addresses != other.addresses) return false

    return true
  }

  override fun hashCode(): Int {
    return addresses?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "RouteAddressesResponseDto(addresses=$addresses)"
  }

}

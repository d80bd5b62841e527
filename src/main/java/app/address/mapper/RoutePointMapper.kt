package app.address.mapper

import app.address.dto.AddressDataPointResponseDto
import app.route.RoutePoint

/**
 * The default text of the title and subtitle, or their second text when the default is blank. A
 * point with no title text at all gives null.
 */
fun AddressDataPointResponseDto.toRoutePoint(): RoutePoint? {
    val name = title?.def?.takeIf { it.isNotBlank() } ?: title?.trl?.takeIf { it.isNotBlank() } ?: return null
    val comment = subtitle?.def?.takeIf { it.isNotBlank() } ?: subtitle?.trl.orEmpty()
    return RoutePoint(name, comment)
}

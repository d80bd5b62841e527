/*
 * A list row: title, marker tint and the address returned on click.
 */
package brarotor

import app.address.model.RouteAddress

data class BraroTorItem(
    val title: String,
    val markerColor: Int,
    val routePointResponse: RouteAddress,
)

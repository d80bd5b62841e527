package app.route

/**
 * One address of a trip as the debt details list shows it: the address line and the text under
 * it. Both may be blank.
 */
data class RoutePoint(
    val name: String,
    val comment: String,
)

/*
 * Holds the title, subtitle, hint, emptiness flag and service-tariff flag for a from-point.
 */
package app.ui.route

data class FromRoutePointContent(
    val title: String,
    val subtitle: String,
    val hint: String,
    val isEmpty: Boolean,
    val isServiceTariff: Boolean
)

/*
 * Holds the title, subtitle, hint, point count and two service flags for a to-point.
 */
package app.ui.route

data class ToRoutePointContent(
    val title: String,
    val subtitle: String,
    val hint: String,
    val pointsCount: Int,
    val isServiceTariff: Boolean,
    val isServicePoint: Boolean
)

/*
 * Turns a highlight point into an Android Location, or null when either coordinate is missing.
 */
package app.mapping

import android.location.Location
import app.address.model.HighlightCoordinate

fun HighlightCoordinate.toLocation(): Location? =
    if (latitude != null && longitude != null) {
        Location("").apply {
            latitude = this@toLocation.latitude!!
            longitude = this@toLocation.longitude!!
        }
    } else null

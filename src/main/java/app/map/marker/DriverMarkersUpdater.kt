/*
 * Keeps the map's driver markers in step with the latest list of driver positions. Each update
 * compares the new list with the drivers shown last time, matched by id. It removes markers for
 * ids that are gone, adds markers for new ids, and animates markers whose location, bearing or
 * category changed. The driver id as a string is the marker key, and the shown list is then
 * replaced so it becomes the baseline for the next update.
 */
package app.map.marker

import android.content.Context
import app.driver.DriverPosition
import app.geo2.MapAnimation
import app.geo2.MapController
import app.geo2.MapLocation
import app.geo2.bearingBetween
import orderui.getAmountColor
import orderui.getAmountOrZero
import orderui.hasValue

class DriverMarkersUpdater(
    private val context: Context,
    private val isAndroid9OrLater: Boolean,
    private val mapManager: MapController
) {

    /**
     * Only the drivers that passed the zoom filter in the last update are kept here, so a driver
     * hidden by zoom counts as new once it shows again.
     */
    private val drivers: MutableList<DriverPosition> = mutableListOf()

    /**
     * Each field is compared with null-safe access, and a change in any of the four fields counts
     * as a change.
     */
    private fun isDriverChanged(oldPosition: DriverPosition?, newPosition: DriverPosition?) =
        oldPosition?.latitude != newPosition?.latitude
            || oldPosition?.longitude != newPosition?.longitude
            || oldPosition?.bearing != newPosition?.bearing
            || oldPosition?.categoryCode != newPosition?.categoryCode

    fun updateDrivers(drivers: List<DriverPosition>) {
        val oldPositions = this.drivers.associateBy { it.id }
        // Drivers whose minZoom is above the current zoom are dropped, so zooming from 14 to 12
        // removes a driver with minZoom 14. With duplicate ids, the last entry wins.
        val newPositions = drivers
            .filter { it.minZoom <= mapManager.zoom.zoom }
            .associateBy { it.id }

        val removedDrivers = oldPositions.keys - newPositions.keys
        removedDrivers.forEach { mapManager.removeMarker(it.toString()) }

        val addedDrivers = newPositions.keys - oldPositions.keys
        addedDrivers.forEach {
            val position = newPositions[it] ?: return@forEach
            val mapLocation = MapLocation(
                latitude = position.latitude,
                longitude = position.longitude,
                bearing = position.getAmountOrZero()
            )
            mapManager.addLocationMarker(
                context,
                mapLocation,
                position.getAmountColor(
                    context = context,
                    simpleCategorySelection = isAndroid9OrLater
                ),
                position.id.toString()
            )
        }

        val changedDrivers = newPositions.keys intersect oldPositions.keys
        changedDrivers.forEach {
            val oldPosition = oldPositions[it]
            val newPosition = newPositions[it]
            if (oldPosition != null && newPosition != null && isDriverChanged(
                    oldPosition,
                    newPosition
                )
            ) {
                val oldLocation = MapLocation(
                    latitude = oldPosition.latitude,
                    longitude = oldPosition.longitude,
                    bearing = oldPosition.bearing
                )
                val newLocation = MapLocation(
                    latitude = newPosition.latitude,
                    longitude = newPosition.longitude,
                    bearing = newPosition.bearing
                )

                // Gives the direction of travel from the old location to the new one.
                val bearing = bearingBetween(oldLocation, newLocation)
                // When the computed bearing is 0 but the old bearing is not, the old bearing is
                // kept. For example, an old bearing of 90 gives 90.
                val shownBearing = if (bearing == 0.0 && oldPosition.bearing != 0.0) {
                    oldPosition.bearing
                } else {
                    bearing
                }

                // The marker starts at once, turns over 1.5 seconds and moves over 7 seconds.
                // Without hasValue its bearing is forced to 0.
                val markerPosition = MapAnimation.MarkerPosition(
                    position = newLocation.copy(bearing = if (newPosition.hasValue()) shownBearing else 0.0),
                    startDelayMilliseconds = 0,
                    bearingDurationMilliseconds = 1500,
                    movementDurationMilliseconds = 7000
                )
                mapManager.animateMarker(it.toString(), markerPosition)
            }
        }

        // The baseline is replaced only after every marker call, so the next diff compares against
        // this update.
        this.drivers.clear()
        this.drivers.addAll(newPositions.values)
    }
}

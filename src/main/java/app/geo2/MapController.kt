/*
 * Puts a map view behind one interface covering camera moves, padding, markers looked up by string
 * tag, feature lookup and an event stream. Most members are abstract. The default methods are
 * built only from those abstract members, so every implementation gets them without extra code.
 * For example, showAll reads getMarkers, computes a bounding box from the marker locations, then
 * calls setPadding and only afterwards calls zoomToBox.
 */
package app.geo2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

interface MapController {

    val zoom: MapZoom

    val center: MapLocation?

    fun jumpTo(location: MapLocation?)

    fun animateZoomIn(durationMilliseconds: Long?)

    fun animateZoomOut(durationMilliseconds: Long?)

    fun setPadding(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null,
        durationMilliseconds: Long? = null
    )

    fun setCenter(
        location: MapLocation,
        zoom: Float? = null,
        durationMilliseconds: Long? = null,
        onFinished: (() -> Unit)? = null
    )

    fun zoomToBox(
        box: MapLocationBox,
        durationMilliseconds: Long? = null,
        onFinished: (() -> Unit)? = null
    )

    fun addMarker(marker: MapMarker)

    fun getMarker(tag: String): MapMarker?

    fun getMarkers(): List<MapMarker>

    fun removeMarker(tag: String)

    fun removeMarkersWithTag(tag: String)

    fun selectMarker(tag: String)

    fun hasMarker(tag: String): Boolean

    fun hideMarker(tag: String)

    fun onMarkerClick(tag: String, listener: (marker: MapMarker) -> Unit)

    fun setListener(listener: MapRoute)

    fun animateMarker(tag: String, animation: MapAnimation)

    fun findFeatures(
        location: MapLocation,
        button: Int,
        mapFeatureType: MapFeatureType
    ): List<TileObject>

    fun getEvents(): Flow<MapEvent>

    fun describeLocation(location: MapLocation): String

    /**
     * Shows the user's location on the map, as jumpTo does.
     */
    fun updateCurrentLocation(location: MapLocation) = jumpTo(location)

    /**
     * Emits each time the user starts moving the map.
     */
    fun userMoves(): Flow<MapEvent> = getEvents().filter { it == MapEvent.OnInteractionBegin }

    /**
     * Fits the camera to every marker on the map, keeping verticalOffset pixels free at the
     * bottom. Nothing moves while the map has no markers.
     */
    fun showAll(verticalOffset: Int) {
        val locations = getMarkers().map { it.location }
        if (locations.isEmpty()) return
        // Latitude grows northward and longitude eastward, so the maxima and minima give the box
        // edges. For example, markers at (10, 20) and (30, 5) give north 30, south 10, west 5 and
        // east 20.
        val north = locations.maxOf { it.latitude }
        val south = locations.minOf { it.latitude }
        val west = locations.minOf { it.longitude }
        val east = locations.maxOf { it.longitude }
        setPadding(bottom = verticalOffset)
        // The center is the plain arithmetic midpoint of the corners. For the markers above this
        // gives latitude (30+10)/2 = 20 and longitude (5+20)/2 = 12.5.
        zoomToBox(
            MapLocationBox(
                topLeft = MapLocation(north, west),
                bottomRight = MapLocation(south, east),
                center = MapLocation((north + south) / 2, (west + east) / 2)
            )
        )
    }
}

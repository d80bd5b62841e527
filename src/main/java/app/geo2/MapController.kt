package app.geo2

import kotlinx.coroutines.flow.Flow

interface MapController {

    val zoom: MapZoom

    /**
     * Nullable, unlike zoom, so callers must handle a missing center.
     */
    val center: MapLocation?

    fun jumpTo(location: MapLocation?)

    fun animateZoomIn(durationMilliseconds: Long?)

    fun animateZoomOut(durationMilliseconds: Long?)

    /**
     * All five arguments default to null, so callers pass only the ones they need by name.
     */
    fun setPadding(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null,
        durationMilliseconds: Long? = null
    )

    /**
     * Zoom, duration and callback all default to null, so setCenter(location) alone is a valid
     * call.
     */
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
}

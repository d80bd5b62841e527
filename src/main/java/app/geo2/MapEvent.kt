/*
 * Closed set of map events emitted by MapController.getEvents. The userMoves method narrows this
 * stream to OnInteractionBegin.
 */
package app.geo2

sealed interface MapEvent {

    data object Init : MapEvent

    data object Idle : MapEvent

    data object OnInteractionBegin : MapEvent

    data object OnInteractionEnd : MapEvent

    data object OnInteractionInProgress : MapEvent

    data class OnZoom(val mapZoom: MapZoom) : MapEvent

    data class OnClick(val location: MapLocation, val markerTags: List<String>) : MapEvent
}

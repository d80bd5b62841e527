/*
 * The two states passed to LocationStateListener.onStateChanged.
 */
package app.location2

enum class LocationCenterState {
    STOPPED,
    STARTED,
}

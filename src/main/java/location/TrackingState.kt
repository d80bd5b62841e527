/*
 * Three lifecycle states a location tracker can report to listeners.
 */
package location

enum class TrackingState {
    STOPPED,
    STARTED,
    SUSPENDED
}

package app.settings

import android.location.Location
import app.address.model.RouteAddress

/**
 * Sealed class representing the state of location retrieval.
 */
sealed class LocationState {

    /**
     * Represents an idle state, indicating the initial state when no location retrieval is in progress.
     *
     * @property request The route the search that just ended was started for; null at the start.
     */
    data class Idle(val request: RouteAddress? = null) : LocationState()

    /**
     * Represents an in-progress state, indicating that the location retrieval is ongoing.
     */
    data object InProgress : LocationState()

    /**
     * Represents a successful location retrieval.
     *
     * @property source The optional source address.
     * @property location The successfully retrieved [Location] object.
     */
    class Success(
        val source: RouteAddress?,
        val location: Location
    ) : LocationState()

    /**
     * Represents a failure in the location retrieval.
     *
     * @property throwable An optional [Throwable] that caused the failure, if available.
     */
    class Failure(val throwable: Throwable? = null) : LocationState()
}

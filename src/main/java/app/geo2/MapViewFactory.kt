package app.geo2

import android.view.ViewGroup

interface MapViewFactory {

    /**
     * Suspending, so callers must invoke it from a coroutine or another suspend function.
     */
    suspend fun create7(container: ViewGroup, options: MapOptions): MapController?

    // The name the map screens call it by.
    suspend fun create(container: ViewGroup, options: MapOptions): MapController? = create7(container, options)
}

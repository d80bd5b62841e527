package app.geo2

import android.view.ViewGroup

interface MapViewFactory {

    /**
     * Suspending, so callers must invoke it from a coroutine or another suspend function.
     */
    suspend fun create7(container: ViewGroup, options: MapOptions): MapController?
}

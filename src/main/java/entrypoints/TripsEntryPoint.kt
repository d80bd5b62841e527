package entrypoints

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * What the trips list reads from the application component while it binds its cards, outside
 * Hilt's field injection.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface TripsEntryPoint {
    fun appearanceSettings(): AppearanceSettings
}

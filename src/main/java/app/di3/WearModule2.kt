package app.di3

import android.content.Context
import com.priravik.feature.wear.models.WearTrip
import com.priravik.tools.MobileCellHelper
import lorvitia.TripSyncChannel
import lorvitia.WearActionListener

object WearModule2 {

    fun provideMobileCellHelper(context: Context): MobileCellHelper {
        return MobileCellHelper(context)
    }

    /**
     * Callers get one channel that fans out to every bound manager; each call builds a new
     * composite.
     */
    fun provideWearManager(managers: Set<@JvmSuppressWildcards TripSyncChannel>): TripSyncChannel {
        return CompositeWearManager(managers)
    }

    // Forwards every call to all registered wear managers in turn.
    private class CompositeWearManager(private val managers: Set<TripSyncChannel>) : TripSyncChannel {

        /**
         * Managers run one after another in set order; an exception from one skips the rest.
         */
        override fun sendTrips(trips: List<WearTrip>) {
            managers.forEach { it.sendTrips(trips) }
        }

        override suspend fun addMessageListener(listener: WearActionListener) {
            managers.forEach { it.addMessageListener(listener) }
        }

        override suspend fun requestPermissions() {
            managers.forEach { it.requestPermissions() }
        }

        /**
         * The first true wins and later managers aren't asked; an empty set gives false.
         */
        override suspend fun hasWearableApp(): Boolean {
            managers.forEach {
                if (it.hasWearableApp()) return true
            }
            return false
        }

        override suspend fun removeMessageListener(listener: WearActionListener) {
            managers.forEach { it.removeMessageListener(listener) }
        }

        /**
         * Short-circuits like hasWearableApp: the first true wins, and an empty set gives false.
         */
        override suspend fun hasWearable(): Boolean {
            managers.forEach {
                if (it.hasWearable()) return true
            }
            return false
        }
    }
}

/*
 * Merges every TripSyncChannel bound into a Hilt multibinding set into one TripSyncChannel, and
 * provides the MobileCellHelper built from the application context. Calls on the composite go to
 * each member; the two Boolean checks return true as soon as one member reports true.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import android.content.Context
import com.priravik.feature.wear.models.WearTrip
import com.priravik.tools.MobileCellHelper
import lorvitia.TripSyncChannel
import lorvitia.WearActionListener

@Module
@InstallIn(SingletonComponent::class)
object WearModule2 {

    @Provides
    fun provideMobileCellHelper(@ApplicationContext context: Context): MobileCellHelper {
        return MobileCellHelper(context)
    }

    @Provides
    fun provideWearManager(managers: Set<@JvmSuppressWildcards TripSyncChannel>): TripSyncChannel {
        return CompositeWearManager(managers)
    }

    // Forwards every call to all registered wear managers in turn.
    private class CompositeWearManager(private val managers: Set<TripSyncChannel>) : TripSyncChannel {

        /**
         * With an empty set this does nothing and raises no error. An exception from one member
         * stops the loop, so later members get nothing.
         */
        override fun sendTrips(trips: List<WearTrip>) {
            managers.forEach { it.sendTrips(trips) }
        }

        override suspend fun addActionListener(listener: WearActionListener) {
            managers.forEach { it.addActionListener(listener) }
        }

        override suspend fun clearTrips() {
            managers.forEach { it.clearTrips() }
        }

        /**
         * Stops at the first member that reports active. With members A (false) and B (true), A
         * and B are queried, and any later member is skipped.
         */
        override suspend fun isActive(): Boolean {
            managers.forEach {
                if (it.isActive()) return true
            }
            return false
        }

        override suspend fun removeActionListener(listener: WearActionListener) {
            managers.forEach { it.removeActionListener(listener) }
        }

        /**
         * Short-circuits like isActive: the first true wins, and an empty set gives false.
         */
        override suspend fun isConnected(): Boolean {
            managers.forEach {
                if (it.isConnected()) return true
            }
            return false
        }
    }
}

/*
 * Writes the favourite trip templates through the user DAO inside one Room transaction, clearing
 * the table first when asked. It dispatches a Favorites change when the insert result is not
 * empty. A null list, or any thrown error, which is logged, gives false.
 */
package com.priravik.priravik.data

import androidx.room.withTransaction
import com.priravik.priravik.data.room.VehicleEntityConverter
import com.priravik.priravik.struct.TripTemplate
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable

class SaveFavoritesSuspend(
    private val savedFavorites: List<TripTemplate>?,
    private val dataSource: NewLocalDataSourceImpl,
    private val clearExisting: Boolean,
    private val savedScope: CoroutineScope
) {
    suspend operator fun invoke(): Boolean {
        return runCatching {
            val favorites = savedFavorites ?: return@runCatching false
            val database = dataSource.database

            // Because the clear and the insert share one transaction, a failed insert rolls back
            // the clear and the old favourites stay stored.
            database.withTransaction {
                if (clearExisting) {
                    dataSource.database.userDao().deleteAll()
                }

                val inserted = dataSource.database.userDao().insertAll(
                    VehicleEntityConverter.toRoomVehicles(favorites)
                )

                if (inserted.isNotEmpty()) {
                    dataSource.dispatchChange(TabType.Favorites)
                }
            }

            true
        }.onFailure { exception ->
            savedScope.logErrorWithThrowable(exception)
        }.getOrDefault(false)
    }
}

/*
 * Converts tariff categories with CompanyEntityConverter and inserts them via eventDao; returns
 * false for a null list or a logged error, else true.
 */
package com.priravik.priravik.data

import app.logging.logErrorWithThrowable
import com.priravik.priravik.data.room.CompanyEntityConverter
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.CoroutineScope

internal class SaveTariffsBlock(
    private val tariffs: List<TariffCategory>?,
    private val dataSource: NewLocalDataSourceImpl
) {

    suspend operator fun invoke(scope: CoroutineScope): Boolean =
        runCatching {
            // An empty non-null list still reaches insertTariffs and returns true.
            if (tariffs != null) {
                dataSource.database.eventDao().insertTariffs(CompanyEntityConverter.toRoomCompanies(tariffs))
                true
            } else false
        }.onFailure { scope.logErrorWithThrowable(it) }
            .getOrDefault(false)
}

/*
 * Clears the stored country info and, when a list is given, inserts its converted Room entities.
 * Each DAO step logs its own error, so a failed delete does not stop the insert.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.RouteEntityConverter
import geodata.CountryInfoDto
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable

class SaveCountriesInfoSuspend(
    private val dataSource: NewLocalDataSourceImpl,
    private val scope: CoroutineScope,
    private val flag: Ref.BooleanRef,
    private val countryInfos: List<CountryInfoDto>?
) {
    suspend operator fun invoke() {
        try {
            dataSource.database.sessionDao().deleteAllCountriesInfo()
        } catch (e: Throwable) {
            scope.logErrorWithThrowable(e)
        }

        // A null list returns here, which leaves the table cleared and the flag untouched.
        val infos = countryInfos ?: return

        try {
            dataSource.database
                .sessionDao()
                .insertCountriesInfo(RouteEntityConverter.toRoomEntities(infos))
        } catch (e: Throwable) {
            scope.logErrorWithThrowable(e)
        }

        // Set once the step has run, also after a failed insert
        flag.element = true
    }
}

/*
 * Clears the stored countries and, when a list is given, inserts its converted Room options. Each
 * step logs its own error, so a failed delete still lets the insert run.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.OptionEntityConverter
import geodata.CountryDto
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable

class SaveCountriesSuspend(
    private val dataSource: NewLocalDataSourceImpl,
    private val scope: CoroutineScope,
    private val flag: Ref.BooleanRef,
    private val countries: List<CountryDto>?
) {
    suspend operator fun invoke() {
        try {
            dataSource.database.sessionDao().deleteAllCountries()
            // This is set only after the delete returns; if the delete throws, countriesLoading is
            // left unchanged.
            dataSource.countriesLoading.set(true)
        } catch (e: Throwable) {
            scope.logErrorWithThrowable(e)
        }

        // A null list returns here with the flag untouched.
        val countries = countries ?: return

        try {
            dataSource.database
                .sessionDao()
                .insertCountries(OptionEntityConverter.toRoomOptions(countries))
        } catch (e: Throwable) {
            scope.logErrorWithThrowable(e)
        }

        // Set once the step has run, also after a failed insert
        flag.element = true
    }
}

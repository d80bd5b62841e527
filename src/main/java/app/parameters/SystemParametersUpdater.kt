/*
 * Flushes every source one after another in priority order. Each flush finishes before the next
 * begins, and an exception stops the rest.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import profile.fields.util.sortByPriority
import source.Source

class SystemParametersUpdater @Inject constructor(
    private val sources: Provider<Set<Source>>,
) {
    suspend fun updateAll() {
        sources.get().sortByPriority().forEach { it.flush() }
    }
}

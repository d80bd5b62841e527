/*
 * Refreshes the first source, in set iteration order, whose name matches ignoring case, and does
 * nothing when no name matches.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import source.Source

class NamedSourceUpdater @Inject constructor(
    private val sources: Provider<Set<Source>>,
) {
    suspend fun updateByName(name: String) {
        sources.get().firstOrNull { it.name.equals(name, ignoreCase = true) }
            ?.refresh()
    }
}

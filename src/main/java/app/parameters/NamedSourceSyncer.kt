/*
 * Flushes the first source, in set iteration order, whose name matches ignoring case; when no name
 * matches, nothing happens.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import source.Source

class NamedSourceSyncer @Inject constructor(
    private val sources: Provider<Set<Source>>,
) {
    suspend fun syncByName(name: String) {
        sources.get().firstOrNull { it.name.equals(name, ignoreCase = true) }
            ?.flush()
    }
}

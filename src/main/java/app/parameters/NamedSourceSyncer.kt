package app.parameters

import javax.inject.Provider
import source.Source

class NamedSourceSyncer(
    private val sources: Provider<Set<Source>>,
) {
    /**
     * Only the first source whose name matches, ignoring case, is flushed. No match does nothing.
     */
    suspend fun syncByName(name: String) {
        sources.get().firstOrNull { it.name.equals(name, ignoreCase = true) }
            ?.flush()
    }
}

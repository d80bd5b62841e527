/*
 * Reads a parameter as a long; text that is not a whole number, or lies outside the Long range,
 * gives the default.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import config.value.valueOrEmpty
import source.Source

class LongParameterProvider @Inject constructor(
    sources: Provider<Set<Source>>,
) : BaseParameterProvider(sources) {

    fun getLong(key: String, default: Long): Long =
        lookup(key).valueOrEmpty().toLongOrNull() ?: default
}

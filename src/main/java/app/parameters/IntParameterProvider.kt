/*
 * Reads a parameter as an int. "42" gives 42, while "3.0" or "2147483648", which is past Int
 * range, parses to null and gives the default.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import config.value.valueOrEmpty
import source.Source

class IntParameterProvider @Inject constructor(
    sources: Provider<Set<Source>>,
) : BaseParameterProvider(sources) {

    fun getInt(key: String, default: Int): Int =
        lookup(key).valueOrEmpty().toIntOrNull() ?: default
}

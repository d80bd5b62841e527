/*
 * Reads a parameter as a double. "1.5" gives 1.5, while text that does not parse, such as "abc",
 * gives the default.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import config.value.valueOrEmpty
import source.Source

class DoubleParameterProvider @Inject constructor(
    sources: Provider<Set<Source>>,
) : BaseParameterProvider(sources) {

    fun getDouble(key: String, default: Double): Double =
        lookup(key).valueOrEmpty().toDoubleOrNull() ?: default
}

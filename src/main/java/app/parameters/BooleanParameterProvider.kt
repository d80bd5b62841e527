/*
 * Reads a parameter as a boolean by matching its text, lowercased with US locale rules, against
 * fixed words. "YES" gives true, and any other text, such as "on", gives the default.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import config.value.valueOrEmpty
import java.util.Locale
import source.Source

class BooleanParameterProvider @Inject constructor(
    sources: Provider<Set<Source>>,
) : BaseParameterProvider(sources) {

    fun getBoolean(key: String, default: Boolean): Boolean =
        when (lookup(key).valueOrEmpty().lowercase(Locale.US)) {
            "1", "true", "yes" -> true
            "0", "false", "no" -> false
            else -> default
        }
}

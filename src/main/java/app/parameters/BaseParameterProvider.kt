/*
 * Gives subclasses one key lookup, which fetches the current source set from the provider on each
 * call.
 */
package app.parameters

import javax.inject.Provider
import config.value.ConfigValue
import profile.fields.util.findByKey
import source.Source

abstract class BaseParameterProvider(
    private val sources: Provider<Set<Source>>,
) {
    fun lookup(key: String): ConfigValue =
        sources.get().findByKey(key)
}

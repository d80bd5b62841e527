/*
 * Builds views of every value the sources resolve: each resolved entry becomes a value tagged with
 * its source, and unresolved entries are dropped. collectParameters keeps one value per key,
 * compared ignoring case, taken from the source first in priority order. groupByName keeps every
 * value, listed in priority order under its exact-case key. Both methods read the source set anew
 * on each call.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import config.value.ConfigValue
import profile.fields.util.sortByPriority
import profile.fields.util.toFieldInfo
import source.ResolveResult
import source.Source
import source.SourceKey

class ParameterIndex @Inject constructor(
    private val sources: Provider<Set<Source>>,
) {
    fun collectParameters(): List<ConfigValue.Value> {
        val result = mutableListOf<ConfigValue.Value>()

        // Walked in reverse so that values of sources earlier in the order replace later ones.
        val ordered = sources.get().sortByPriority().reversed()

        ordered.forEach { source ->
            val values: Map<SourceKey, ResolveResult> = source.getAll()

            val converted: Map<SourceKey, ConfigValue> =
                values.mapValues { (key, res) ->
                    when (res) {
                        is ResolveResult.Value -> ConfigValue.Value(
                            key = key.value,
                            value = res.value,
                            fromSource = source.toFieldInfo(),
                        )
                        else -> ConfigValue.Empty
                    }
                }

            val currentValues =
                converted.values.filterIsInstance<ConfigValue.Value>()

            // Example: lower-priority source B gives timeout=5 and A gives Timeout=10. B is walked
            // first, then A's Timeout removes it, leaving Timeout=10. Removal runs before adding,
            // so two keys that differ only in case within one source both stay.
            result.removeIf { param -> currentValues.any { it.key.equals(param.key, ignoreCase = true) } }

            result += currentValues
        }

        return result
    }

    fun groupByName(): Map<ConfigValue.Value, List<ConfigValue.Value>> {
        val tmp = mutableMapOf<String, MutableList<ConfigValue.Value>>()

        val ordered = sources.get().sortByPriority()

        ordered.forEach { source ->
            val values = source.getAll().mapValues { (key, res) ->
                when (res) {
                    is ResolveResult.Value -> ConfigValue.Value(
                        key = key.value,
                        value = res.value,
                        fromSource = source.toFieldInfo(),
                    )
                    else -> ConfigValue.Empty
                }
            }.values.filterIsInstance<ConfigValue.Value>()

            // Keys here match exactly, so "Timeout" and "timeout" form separate groups. A list is
            // created only to receive a value, so no list is empty, and its first entry comes from
            // the earliest source.
            values.forEach { p ->
                tmp.getOrPut(p.key) { mutableListOf() } += p
            }
        }

        // Each group is keyed by the first value collected under its name.
        return tmp
            .mapKeys { (_, list) -> list.firstOrNull() }
            .mapNotNull { (_, list) ->
                list.firstOrNull()?.let { it to list }
            }
            .toMap()
    }
}

/*
 * A config lookup yields either Empty or a keyed value with its source.
 */
package config.value

sealed interface ConfigValue {
    data object Empty : ConfigValue
    data class Value(
        val key: String,
        val value: String,
        val fromSource: SystemParameterSource
    ) : ConfigValue
}

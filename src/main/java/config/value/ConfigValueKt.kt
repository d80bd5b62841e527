/*
 * Unwraps a config value, giving an empty string for anything but Value.
 */
package config.value

fun ConfigValue.valueOrEmpty(): String =
    when (this) {
        is ConfigValue.Value -> value
        else -> ""
    }

package config.value

/**
 * Empty yields "", so callers cannot tell absent from an empty value.
 */
val ConfigValue.valueOrEmpty: String
    get() = when (this) {
        is ConfigValue.Value -> value
        else -> ""
    }

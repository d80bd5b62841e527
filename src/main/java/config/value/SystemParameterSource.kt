/*
 * Identifies a parameter source by name and integer priority; equality compares both.
 */
package config.value

data class SystemParameterSource(
    val name: String,
    val priority: Int
)

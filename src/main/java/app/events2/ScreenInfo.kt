/*
 * Holds a screen's name as a plain value type.
 */
package app.events2

data class ScreenInfo(
    val name: String,
)

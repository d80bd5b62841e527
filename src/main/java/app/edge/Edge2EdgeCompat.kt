/*
 * Flags choosing which system-bar insets become top or bottom margins.
 */
package app.edge

data class Edge2EdgeCompat(
    val topMargin: Boolean = true,
    val bottomMargin: Boolean = true,
)

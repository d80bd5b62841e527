package constants

object UiConstants {
    /**
     * How long, in milliseconds, a view waits for a newer value before showing a changed one, so
     * a burst of updates shows only the last.
     */
    const val DEBOUNCE_UI = 300L
}

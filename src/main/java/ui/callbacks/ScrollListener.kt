/*
 * Receives scroll start, scroll end, and deltas with the last visible item position.
 */
package ui.callbacks

interface ScrollListener {
    fun onScrollStart()

    fun onScrollEnd()

    fun onScrolled(dx: Int, dy: Int, lastVisibleItemPosition: Int)
}

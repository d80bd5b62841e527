/*
 * Receives selection updates as an id, a position, or both.
 */
package favorites

interface SelectionListener {
    fun onSelected(id: Long, position: Int)

    fun onIdChanged(id: Long)

    fun onPositionChanged(position: Int)
}

/*
 * Walks a tree depth-first, returning each element before its children, by keeping a stack of
 * suspended parent iterators. Because next unwinds exhausted levels right away, hasNext only needs
 * to check the current iterator.
 */
package view.tree

class DeepIterator<T>(
    private var currentIterator: Iterator<T>,
    private val childrenSelector: (T) -> Iterator<T>?
) : Iterator<T> {
    private val pendingIterators: MutableList<Iterator<T>> = mutableListOf()
    override fun hasNext(): Boolean = currentIterator.hasNext()

    override fun next(): T {
        return currentIterator.next().also { element ->
            pushChildren(element)
        }
    }

    // Descends into the element's children, or climbs back up once the current level is exhausted
    private fun pushChildren(element: T) {
        val children = childrenSelector(element)
        if (children != null && children.hasNext()) {
            pendingIterators.add(currentIterator)
            currentIterator = children
        } else {
            // Loops because several levels can end together, for example at the last leaf of a
            // last subtree.
            while (!currentIterator.hasNext() && pendingIterators.isNotEmpty()) {
                currentIterator = pendingIterators.last()
                pendingIterators.removeAt(pendingIterators.lastIndex)
            }
        }
    }
}

// The backing map is the standard library's internal MapBuilder, reached as the library's own set
// builder reaches it.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package persistent.set

import java.io.Serializable
import kotlin.collections.builders.MapBuilder as PersistentHashMap

class PersistentHashSet<E> internal constructor(
    private val map: PersistentHashMap<E, *>
) : AbstractMutableSet<E>(), Serializable {
    constructor() : this(PersistentHashMap<E, Nothing>())

    override val size: Int
        get() = map.size

    override fun add(element: E): Boolean = map.addKey(element) >= 0

    /**
     * Calls ensureMutable once, before the inherited implementation calls add for each element.
     */
    override fun addAll(elements: Collection<E>): Boolean {
        map.checkIsMutable()
        return super.addAll(elements)
    }

    // Freezes the backing map; an empty result is replaced by the shared empty set.
    fun persistentSet(): Set<E> {
        map.build()
        return if (size > 0) this else EMPTY as PersistentHashSet<E>
    }

    override fun clear() = map.clear()

    override fun contains(element: E): Boolean = map.containsKey(element)

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun iterator(): MutableIterator<E> = map.keysIterator()

    override fun remove(element: E): Boolean = map.removeKey(element)

    /**
     * As in addAll, ensureMutable runs before the inherited removal loop.
     */
    override fun removeAll(elements: Collection<E>): Boolean {
        map.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        map.checkIsMutable()
        return super.retainAll(elements)
    }

    companion object {
        /**
         * One instance is shared by every element type; the unchecked cast in persistentSet works
         * through erasure.
         */
        private val EMPTY = PersistentHashSet<Nothing>(PersistentHashMap.Empty)
    }
}

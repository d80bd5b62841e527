/*
 * Wraps an enum array as a serializable read-only list, answering membership and position from
 * each element's ordinal.
 */
package enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    // Entries sit at their ordinal, so lookups need no scan.
    override fun contains(element: T): Boolean {
        // An ordinal past the array's end gives null from getOrNull, so the answer is false, not
        // an exception.
        return entries.getOrNull(element.ordinal) == element
    }

    override fun indexOf(element: T): Int {
        val index = element.ordinal
        return if ((entries.getOrNull(index)) == element) index else -1
    }

    override fun lastIndexOf(element: T): Int {
        // Only the slot at the ordinal is examined, so this always equals indexOf.
        return indexOf(element)
    }
}

package comparison

/**
 * The union of utility functions related to comparison.
 */
open class Comparisons {
    companion object {

        /**
         * Compares two possibly `null` values using natural order on values.
         * For `null` values natural order is assumed to imply that `a == null < b` for any non-null `b`.
         */

        fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
            // Same reference, including both null, compares equal.
            if (a === b) return 0
            if (a == null) return -1
            if (b == null) return +1
            // The cast assumes a and b are mutually comparable; otherwise compareTo throws
            // ClassCastException.
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }

        /**
         * Returns a `Comparator` that compares [Comparable] values in their natural order.
         */

        fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
            // The standard library returns its one natural-order comparator for every T.
            return kotlin.comparisons.naturalOrder<T>()
        }
    }
}

/*
 * Counts how often each tag is incremented in a concurrent map, adding one atomically through
 * merge; getCount gives zero for tags never seen.
 */
package tracking2

import app.storage2.CounterStore
import javax.inject.Inject
import java.util.concurrent.ConcurrentHashMap

/**
 * Class that presents simple tags incrementor
 */
internal class TagCounter @Inject constructor() : CounterStore {
    private val counts = ConcurrentHashMap<String, Int>()

    override fun increment(tag: String) {
        counts.merge(tag, 1) { old, one -> old + one }
    }

    override fun getCount(tag: String): Int = counts[tag] ?: 0
}

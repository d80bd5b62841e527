package app.storage2

/** A storage interface for counters keyed by string. */
interface CounterStore {
    /**
     * Increment the count
     *
     * @param key The key of the counter to increment.
     */
    fun increment(key: String)

    /**
     * Get the count for a particular key
     *
     * @param key The key of the counter to retrieve.
     * @return The count for the given key.
     */
    fun getCount(key: String): Int
}

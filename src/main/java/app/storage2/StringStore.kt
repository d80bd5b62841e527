package app.storage2

import kotlinx.coroutines.flow.Flow

/** A storage interface for string values. */
interface StringStore {
    /** Put the [value] in the storage. */
    fun put(value: String)

    /**
     * Removes all elements from the storage.
     */
    fun clear()

    /**
     * Get the value from the storage (asynchronously).
     *
     * @return [Flow] that emits the value from the storage.
     */
    fun get(): Flow<String?>

    /** Remove the [value] from the storage. */
    fun remove(value: String)
}

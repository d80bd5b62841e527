package app.storage

/**
 * Values are untyped Any?, so callers cast whatever get returns.
 */
interface KeyValueStore {
    fun get(key: String): Any?
    fun put(key: String, value: Any?)
    fun remove(key: String)
}

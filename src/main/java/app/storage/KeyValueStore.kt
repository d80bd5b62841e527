/*
 * Untyped key-value contract where get returns Any?, so callers must cast the stored values.
 */
package app.storage

interface KeyValueStore {
    operator fun get(key: String): Any?
    fun put(key: String, value: Any?)
    fun remove(key: String)
}

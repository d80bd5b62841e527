/*
 * Declares a storage contract in which the load and store calls suspend and the other calls are
 * synchronous.
 */
package app.coroutines

interface CacheStorage {

    fun hasSession(): Boolean
    suspend fun loadValue(cacheName: Long?): String?
    suspend fun storeToken(token: String?)
    fun clearCache()
    fun removeKeys(keys: List<String>)
    fun reset()
}

/*
 * Declares suspending operations to initialize, read, compare, set and save hosts, plus a
 * synchronous setter for nullable options.
 */
package app.hostmanager

interface HostService {
    suspend fun initialize()
    suspend fun getActualHost(fallback: String = ""): String
    fun setOptions(options: HostsOptions?)
    suspend fun isEqualsWithActualHost(host: String): Boolean
    suspend fun setHost(host: String): Boolean
    suspend fun saveHosts(urls: Set<String>)
}

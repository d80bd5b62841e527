package app.hostmanager

interface HostService {
    suspend fun initialize()
    /**
     * fallback is optional for callers; the implementation decides when to return it.
     */
    suspend fun getActualHost(fallback: String = ""): String
    fun setOptions(options: HostsOptions?)
    suspend fun isHostBlocked(host: String): Boolean
    suspend fun isHostValid(host: String): Boolean
    suspend fun saveHosts(urls: Set<String>)
}

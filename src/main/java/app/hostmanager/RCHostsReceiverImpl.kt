/*
 * Looks up host address lists stored as JSON in remote-config string parameters. updateHosts syncs
 * the RemoteConfig source at most once per instance unless forced, tracked by an atomic flag.
 * getHosts always syncs, then reads the region-specific parameter and the general "hosts"
 * parameter and parses each with Gson. findHosts picks the first entry that matches the region id
 * or country code. Calls to getHosts run on the IO dispatcher and are serialized by a mutex, and
 * any exception gives an empty list.
 */
package app.hostmanager

import app.parameters.NamedSourceSyncer
import javax.inject.Inject
import app.parameters.StringParameterProvider
import com.google.gson.GsonBuilder
import config.value.ConfigSource
import javax.inject.Provider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RCHostsReceiverImpl @Inject constructor(
    private val updateSystemParametersForSourceUseCase: Provider<NamedSourceSyncer>,
    private val getStringSystemParameterUseCase: Provider<StringParameterProvider>,
) : HostApi {

    private val gson = GsonBuilder().create()
    /**
     * Only updateHosts reads or sets this flag; getHosts syncs on every call regardless of it.
     */
    private val hostsUpdated = AtomicBoolean(false)
    private val mutex = Mutex()

    override suspend fun updateHosts(force: Boolean): Boolean {
        // Returns true only when a sync ran. If syncByName throws, the flag stays false and the
        // exception reaches the caller.
        if (force || !hostsUpdated.get()) {
            updateSystemParametersForSourceUseCase.get().syncByName(ConfigSource.RemoteConfig.name)
            hostsUpdated.set(true)
            return true
        }
        return false
    }

    /**
     * Returns null for null input, a null or empty data list, or no matching entry, and otherwise
     * a copy of the first matching entry's hosts. Malformed JSON throws from fromJson and is
     * caught by getHosts' runCatching.
     */
    private fun findHosts(jsonString: String?, regionId: Int?, countryCode: String?): List<String>? {
        jsonString?.let {
            return gson.fromJson(jsonString, RCHostsResponse::class.java)?.data?.let { hosts ->
                if (hosts.isNotEmpty()) {
                    // Example: regionId=5 and countryCode="ru" match an entry with idBase=5 and
                    // locale=null through the third clause. With both filters null, only an entry
                    // whose idBase and locale are both null matches.
                    return hosts.firstOrNull { host ->
                        // An entry matches when no filter is set on either side, or when the region id or the country code agrees
                        regionId == null && countryCode == null && host.idBase == null && host.locale == null ||
                                regionId != null && countryCode != null && regionId == host.idBase && countryCode == host.locale ||
                                regionId != null && regionId == host.idBase ||
                                countryCode != null && countryCode == host.locale
                    }?.hosts?.toList()
                }
                // Reached when the parsed data list is empty.
                return null
            }
        }
        return null
    }

    override suspend fun getHosts(region: String?, regionId: Int?, countryCode: String?): List<String> =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // Any failure, including a failed sync or a parse error, turns into an empty list.
                runCatching {
                    val result = mutableListOf<String>()
                    // The sync runs inside the lock, so concurrent getHosts calls never sync at
                    // the same time.
                    updateSystemParametersForSourceUseCase.get().syncByName(ConfigSource.RemoteConfig.name)
                    val hostsByRegion = region?.let {
                        // For example, region "eu" reads the parameter "hosts_eu".
                        getStringSystemParameterUseCase.get().getString(String.format("hosts_%s", it))
                    }
                    val hosts = getStringSystemParameterUseCase.get().getString("hosts")
                    // Region-specific hosts first, then the general list; each tried with the filters and then without
                    if (!hostsByRegion.isNullOrBlank()) {
                        findHosts(hostsByRegion, regionId, countryCode)?.let { hosts -> result.addAll(hosts) }
                        if (result.isEmpty()) {
                            findHosts(hostsByRegion, null, null)?.let { hosts -> result.addAll(hosts) }
                        }
                    }
                    if (result.isEmpty()) {
                        if (!hosts.isNullOrEmpty()) {
                            findHosts(hosts, regionId, countryCode)?.let { hostList -> result.addAll(hostList) }
                            if (result.isEmpty()) {
                                findHosts(hosts, null, null)?.let { hostList -> result.addAll(hostList) }
                            }
                        }
                    }
                    result
                }.getOrDefault(mutableListOf())
            }
        }
}

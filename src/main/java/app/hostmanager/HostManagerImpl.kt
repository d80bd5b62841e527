/*
 * Chooses and caches the base server host that service URLs are built from. getActualHost calls
 * getHost, which holds a mutex and either returns the cached host or gathers candidate hosts.
 * Candidates come from the last checked host, the remote host list, the stored host set and the
 * build tags, in that order. Each candidate is pinged through handleHosts and pingHost until one
 * answers 2xx with a parseable client URL. The winner is cached in memory, saved under
 * "last_checked_host", and its analytics host is passed to the HostHolder. setHost, saveHosts and
 * initialize override or clear that state, and ping redirects reach callers as
 * PingRedirectException.
 */
package app.hostmanager

import android.webkit.URLUtil
import javax.inject.Inject
import com.google.gson.reflect.TypeToken
import com.priravik.core.network.hostmanager.PingRedirectException
import app.vendor.VendorInfo
import app.debug.DebugKey
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import dagger.Lazy as LazyProvider
import api.endpoints.ApiEndpoint
import app.json.GsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.language2.LanguageManager
import app.logging.logErrorWithThrowable
import app.language.Request2
import app.language.RequestExecutor
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import prefs.SettingsStore
import app.user.DebugUserProvider
import java.net.URL
import java.util.concurrent.CancellationException

private typealias Host = String

class HostManagerImpl @Inject constructor(
    private val apiClient: LazyProvider<RequestExecutor>,
    private val analyticsHostManager: LazyProvider<HostHolder>,
    private val debugManager: LazyProvider<FieldInspector>,
    private val deviceManager: LazyProvider<ServiceInfo>,
    private val rcHostsReceiver: LazyProvider<HostApi>,
    private val preferencesStore: LazyProvider<SettingsStore>,
    private val getUserUseCase: LazyProvider<DebugUserProvider>,
    private val buildConfiguration: LazyProvider<VendorInfo>,
    private val languageHandler: LazyProvider<LanguageManager>
) : HostService {

    /**
     * In-memory winner shared by getHost, handleHosts, setHost and initialize; null or blank means
     * the next getHost must search again.
     */
    @Volatile
    private var cachedHost: Host? = null

    /**
     * Optional city and datacenter targets for the next ping; pingHost replaces them with an empty
     * HostsOptions after any 2xx answer.
     */
    @Volatile
    private var hostInfo: HostsOptions? = null
        private set(value) {
            field = value
        }

    /**
     * Serialises host selection so concurrent callers do not ping in parallel, and later ones see
     * the host cached by the first.
     */
    private val mutex = Mutex()

    /**
     * Any failure other than cancellation or a ping redirect becomes an empty string. When getHost
     * finds no host it returns "", so the result is the bare relative path, e.g.
     * "Services/Public.svc/x".
     */
    override suspend fun getActualHost(host: String): String =
        withContext(Dispatchers.IO) {
            runCatching {
                getHost() + "Services/Public.svc/" + host
            }
                .onFailure {
                    if (it is CancellationException) throw it
                    if (it is PingRedirectException) throw it
                }
                .getOrElse { "" }
        }

    override fun setOptions(options: HostsOptions?) {
        this.hostInfo = options
    }

    /**
     * Compares the normalised input plus the service path against the current actual host; an
     * input that normalises to "" or an unparseable URL is never equal.
     */
    override suspend fun isEqualsWithActualHost(host: String): Boolean {
        val normalizedHost = normalizeHost(host)
        val isHostApiValid = normalizedHost.toHttpUrlOrNull() != null
        val fullHost =
            if (isHostApiValid) normalizedHost + "Services/Public.svc/" else null
        if (fullHost.isNullOrBlank()) return false
        return getActualHost() == fullHost
    }

    /**
     * Stores the host without pinging it, so the next getHost returns it directly; input that
     * fails normalisation is rejected and leaves state unchanged.
     */
    override suspend fun setHost(host: String): Boolean {
        val normalizedHost = normalizeHost(host)
        if (normalizedHost.toHttpUrlOrNull() == null) return false
        cachedHost = normalizedHost
        preferencesStore.get().putString("last_checked_host", normalizedHost)
        return true
    }

    /**
     * Clears only the in-memory host and the analytics host; the persisted last checked host still
     * leads the candidate list on the next search.
     */
    override suspend fun initialize() {
        cachedHost = null
        analyticsHostManager.get().setHost("")
    }

    override suspend fun saveHosts(hosts: Set<Host>) {
        // Entries rejected by URLUtil.isValidUrl are dropped silently, and the cache is reset so
        // the new set is considered on the next getHost.
        preferencesStore.get().putStringSet("hosts", hosts.filter { URLUtil.isValidUrl(it) }.toSet())
        initialize()
    }

    /**
     * Builds an ordered, duplicate-free candidate list; earlier sources win, so the last working
     * host is pinged first.
     */
    private suspend fun getAllAvailableHosts(): List<Host> = withContext(Dispatchers.IO) {
        val knownHosts = mutableListOf<Host>()

        fun addHost(host: String?) {
            if (!host.isNullOrEmpty() && !knownHosts.contains(host)) {
                knownHosts.add(host)
            }
        }

        fun List<Host>?.forEachHost(block: (Host) -> Unit) {
            this?.forEach(block)
        }
        val lastCheckedHost = preferencesStore.get().getString("last_checked_host", "")

        if (lastCheckedHost.isNotEmpty()) {
            addHost(lastCheckedHost)
        }

        // A failure while fetching the remote list yields no hosts from that source and does not
        // abort the search. A forced update is requested only when there was no last checked host.
        runCatching {
            if (knownHosts.isEmpty()) rcHostsReceiver.get().updateHosts(true)
            rcHostsReceiver.get().getHosts(
                region = deviceManager.get().getMcc(),
                regionId = getUserUseCase.get().applyDebugOverrides().location?.id,
                countryCode = languageHandler.get().getCurrentLanguage().serverCode
            )
        }.getOrElse { emptyList() }.forEachHost(::addHost)

        preferencesStore.get().getStringSet("hosts", emptySet())
            .toList().forEachHost(::addHost)

        buildConfiguration.get().tags.forEachHost(::addHost)

        return@withContext knownHosts
    }

    /**
     * Returns the cached host if present. Otherwise pings all available hosts (or only the dev server
     * when pinging of dev hosts is enabled) and returns the first valid one.
     * If no host is valid, the cached host is reset and an empty [String] is returned.
     */
    private suspend fun getHost(): Host = withContext(Dispatchers.IO) {
        // The cache check sits inside the lock so a caller that waited behind a successful search
        // returns its result without pinging again.
        mutex.withLock {
            if (!cachedHost.isNullOrBlank()) {
                return@withContext cachedHost as String
            }

            val selectedHosts = getAllAvailableHosts().toMutableList()

            // The dev server URL is used only when the dev-server flag is exactly true; a null
            // flag counts as off.
            val lastHost = if (debugManager.get().fetch<Boolean>(DebugKey.IsDevServerEnabled) == true) {
                debugManager.get().fetch<String>(DebugKey.DevServerUrl)
            } else {
                null
            }

            // With ping-for-dev-hosts off, the dev URL is cached and returned untested. With it
            // on, the dev URL becomes the only candidate and must pass a ping.
            if (!lastHost.isNullOrBlank()) {
                val isPingForDevHostsEnabled =
                    debugManager.get().fetch<Boolean>(DebugKey.IsPingForDevHostsEnabled) == true
                if (!isPingForDevHostsEnabled) {
                    cachedHost = lastHost
                    return@withContext lastHost
                }
                selectedHosts.clear()
                selectedHosts.add(lastHost)
            }

            // A non-null result has already been cached and persisted by handleHosts.
            handleHosts(selectedHosts)?.let { return@withContext it }

            // No candidate worked, so every stored trace of the host is cleared, including the
            // analytics host, and the next call searches from scratch.
            preferencesStore.get().putString("last_checked_host", "")
            cachedHost = null
            analyticsHostManager.get().setHost("")

            return@withContext ""
        }
    }

    /**
     * Outside the debug manager, every "http:" in the returned URLs is rewritten to "https:". A
     * null response gives two empty URLs.
     */
    private fun buildHostPair(h: PingResponse?): HostUrls {
        return if (debugManager.get().fetch<Boolean>(DebugKey.IsDebugManagerAvailable) == true)
            HostUrls(
                clientCabinet = h?.clientServiceUrl.orEmpty(),
                analyticsTransfer = h?.analyticsTransferUrl.orEmpty()
            ) else HostUrls(
            clientCabinet = h?.clientServiceUrl.orEmpty().replace("http:", "https:"),
            analyticsTransfer = h?.analyticsTransferUrl.orEmpty().replace("http:", "https:")
        )
    }

    /**
     * Candidates are tried in order, and the first whose client URL normalises to a parseable URL
     * wins. A redirect thrown by pingHost aborts the loop.
     */
    private suspend fun handleHosts(hosts: List<Host>): Host? = withContext(Dispatchers.IO) {
        val selectedHostPair = hosts.firstNotNullOfOrNull { host ->
            pingHost("${host}Services/Public.svc/")?.takeIf { hostUrls ->
                val hostUrl = hostUrls.getClientCabinet()
                val isHostValid = hostUrl.toHttpUrlOrNull() != null
                isHostValid
            }
        } ?: return@withContext null

        val clientCabinetHost = selectedHostPair.getClientCabinet()

        // The cached host is the client URL from the ping reply, not the candidate that was
        // pinged.
        cachedHost = clientCabinetHost

        val analyticsTransferHost = selectedHostPair.getAnalyticsTransfer()
        // A blank analytics URL keeps whatever host the HostHolder already had.
        if (analyticsTransferHost.isNotBlank()) {
            analyticsHostManager.get().setHost(analyticsTransferHost)
        }
        preferencesStore.get().putString("last_checked_host", clientCabinetHost)

        return@withContext clientCabinetHost
    }

    /**
     * Appends a trailing slash and a scheme to Host if they are absent.
     * Returns an empty [String] if the resulting URL has no host or cannot be parsed.
     */
    private fun normalizeHost(host: String?): String {
        return host?.takeIf { it.isNotBlank() }
            ?.replace("\\", "")
            ?.replace("\"", "")
            ?.let {
                if (!it.endsWith("/")) "$it/" else it
            }
            ?.let {
                // Without the debug manager an explicit "http:" is also upgraded to "https:",
                // matching buildHostPair.
                if (!URLUtil.isNetworkUrl(it)) {
                    if (debugManager.get().fetch<Boolean>(DebugKey.IsDebugManagerAvailable) == true)
                        "http://$it" else "https://$it"
                } else if (debugManager.get().fetch<Boolean>(DebugKey.IsDebugManagerAvailable) == true) it else {
                    it.replace("http:", "https:")
                }
            }?.let { url ->
                runCatching { if (URL(url).toURI()?.host.isNullOrBlank()) "" else url }
                    .onFailure { logErrorWithThrowable(it) }
                    .getOrDefault("")
            } ?: ""
    }

    /**
     * Holds the raw URLs from a ping and normalises them only when read, so each getter can return
     * "" for an unusable value.
     */
    inner class HostUrls(
        private val clientCabinet: String,
        private val analyticsTransfer: String
    ) {

        fun getAnalyticsTransfer(): String {
            return normalizeHost(analyticsTransfer)
        }

        fun getClientCabinet(): String {
            return normalizeHost(clientCabinet)
        }
    }

    /**
     * Waits for the debug request delay when it is positive, then sends a GET to the host plus the
     * ping endpoint path.
     */
    private suspend fun ping(
        host: Host,
        currentCityId: Int?,
        currentDatacenterGuid: String?,
        targetCityId: Int?,
        targetDatacenterGuid: String?
    ): PingResponse = withContext(Dispatchers.IO) {
        debugManager.get().fetch<Long>(DebugKey.RequestDelay)?.takeIf { it > 0 }?.let {
            delay(it)
        }

        val params = mutableMapOf<String, String>()

        // Negative ids and blank GUIDs are left out of the query; for example, a city id of -1
        // sends no currentCityId.
        currentCityId?.takeIf { it >= 0 }?.let { params["currentCityId"] = it.toString() }
        currentDatacenterGuid?.takeIf { it.isNotBlank() }?.let { params["currentDatacenterGuid"] = it }

        targetCityId?.takeIf { it >= 0 }?.let { params["targetCityId"] = it.toString() }
        targetDatacenterGuid?.takeIf { it.isNotBlank() }?.let { params["targetDatacenterGuid"] = it }

        // mcc is always sent, as an empty value when the device reports none.
        params["mcc"] = deviceManager.get().getMcc().orEmpty()

        val method = Request2.Method.Get
        val uri = "$host${ApiEndpoint.Ping.path}"
        val request = Request2(method = method, url = uri, queryParams = params)

        val response = apiClient.get().call(request)

        // An unreadable or malformed body gives null URLs but still keeps the HTTP code and the
        // Location header, so pingHost can decide by status alone.
        val pr: PingResponse? = runCatching {
            val body = response.body
            runCatching {
                GsonHelper.gson.fromJson<PingResponse>(body, object : TypeToken<PingResponse>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()

        PingResponse(
            clientServiceUrl = pr?.clientServiceUrl,
            analyticsTransferUrl = pr?.analyticsTransferUrl,
            httpCode = response.code,
            redirectUrl = response.getHeader("Location")
        )
    }

    /**
     * Explicit city and datacenter options take priority over the user's debug-adjusted location;
     * target values come only from the options.
     */
    private suspend fun pingHost(host: Host): HostUrls? = withContext(Dispatchers.IO) {
        runCatching {
            val response = ping(
                host = host,
                currentCityId = hostInfo?.currentCityId ?: getUserUseCase.get().applyDebugOverrides().location?.id,
                currentDatacenterGuid = hostInfo?.currentCityDatacenterGuid ?: getUserUseCase.get().applyDebugOverrides().location?.datacenterGuid,
                targetCityId = hostInfo?.targetCityId,
                targetDatacenterGuid = hostInfo?.targetCityDatacenterGuid
            )

            // A missing HTTP code counts as 0, which falls into the failure branch.
            val code = (response.httpCode ?: 0)

            when {
                code in 200..299 -> {
                    setOptions(HostsOptions())
                    buildHostPair(response)
                }
                // Any 3xx, for example 302, throws with the Location header; the getOrElse below
                // rethrows it, so it leaves handleHosts and getHost.
                code in 300..399 -> throw PingRedirectException(code, response.redirectUrl)
                else -> throw Exception()
            }
        }.getOrElse {
            // Every other error, including the exception thrown for non-2xx codes, means this host
            // is skipped.
            if (it is PingRedirectException) throw it
            null
        }
    }
}

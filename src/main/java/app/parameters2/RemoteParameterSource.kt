/*
 * Loads system parameters as a flat string map from a remote endpoint and exposes them as a
 * priority-0 Source. update() sends a GET request with the uppercased vendor token as the section
 * prefix and the device MCC, parses the body, and swaps in the new map only on success. refresh()
 * clears the map, and resolve and getAll read the current map synchronously.
 */
package app.parameters2

import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import api.endpoints.ApiEndpoint
import app.device.api.ServiceInfo
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.vendor.VendorInfo
import com.google.gson.reflect.TypeToken
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import source.ResolveResult
import source.Source
import source.SourceKey

@Singleton
class RemoteParameterSource @Inject constructor(
    configurationLazy: Lazy<VendorInfo>,
    deviceManagerLazy: Lazy<ServiceInfo>,
    hostManagerLazy: Lazy<HostService>,
    apiClientLazy: Lazy<RequestExecutor>
) : Source {

    /**
     * Last successfully loaded map; it is empty at start and after refresh.
     */
    private val state = MutableStateFlow<Map<SourceKey, ResolveResult>>(emptyMap())

    /**
     * Each injected dependency is resolved once, on first use, not at construction.
     */
    private val configuration by lazy {
        configurationLazy.get()
    }

    private val deviceManager by lazy {
        deviceManagerLazy.get()
    }

    private val hostManager by lazy {
        hostManagerLazy.get()
    }

    private val apiClient by lazy {
        apiClientLazy.get()
    }

    override val priority: Int get() = 0

    override val name: String get() = "priravik"

    override suspend fun refresh() {
        state.update { emptyMap() }
    }

    override suspend fun update() {
        // A blank token gives null, so no request is sent and the current state stays as it is.
        val sectionPrefix = configuration.token.uppercase(Locale.US).takeIf { it.isNotBlank() }
        if (sectionPrefix == null) {
            println("SystemParameters [PriravikSource]: Section prefix is empty")
            return
        }
        withContext(Dispatchers.IO) {
            // A missing MCC is sent as an empty string rather than dropped.
            val request = Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.GetParameters.path),
                queryParams = mapOf(
                    "sectionPrefix" to sectionPrefix,
                    "mcc" to (deviceManager.getMcc() ?: "")
                ),
                headers = ApiEndpoint.GetParameters.headers
            )
            val response = apiClient.call(request)
            // Parse and logging failures both end up as a null result
            val parameters = runCatching {
                runCatching {
                    val typeToken = object : TypeToken<Map<String, String>>() {}
                    GsonHelper.gson.fromJson<Map<String, String>>(response.body, typeToken.type)
                }
                    .onFailure { GsonHelper.logErrorWithThrowable(it) }
                    .getOrNull()
            }.getOrNull()
            if (parameters != null) {
                println("SystemParameters [PriravikSource]: Update OK (${parameters.size})")
                // Replaces the whole map, so keys missing from this response disappear; {"A":"1"}
                // becomes SourceKey("A") mapped to Value("1").
                state.update { parameters.mapKeys { SourceKey(it.key) }.mapValues { ResolveResult.Value(it.value) } }
            } else {
                // The previous state is kept on failure.
                println("SystemParameters [PriravikSource]: Update FAILED")
            }
        }
    }

    /**
     * Keys not in the map resolve to Empty, never to null.
     */
    override fun resolve(key: SourceKey): ResolveResult {
        return state.value[key] ?: ResolveResult.Empty
    }

    override fun getAll(): Map<SourceKey, ResolveResult> {
        return state.value
    }
}

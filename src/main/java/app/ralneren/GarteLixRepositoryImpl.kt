/*
 * Implements the emergency-contact calls of DriverRemoteSource. Each method switches to the IO
 * dispatcher, turns an ApiEndpoint path into a URL through the host service, sends one Request2
 * through the request executor, and parses the response body with Gson. Both collaborators arrive
 * as Providers and are fetched only on first use, so constructing this class does not construct
 * them. Exceptions from the host lookup or the call itself are not caught here and reach the
 * caller.
 */
package app.ralneren

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.dto3.EmergencyScreenResponseDto
import app.hostmanager.HostService
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import app.network.BaseResponseDto
import app.remote4.DriverRemoteSource
import com.google.gson.reflect.TypeToken
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GarteLixRepositoryImpl @Inject constructor(
    apiClientLazy: Provider<RequestExecutor>,
    hostManagerLazy: Provider<HostService>,
) : DriverRemoteSource {

    /**
     * Provider.get runs on the first access only, and later accesses reuse the instance that lazy
     * holds.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun addEmergencyPhone(
        name: String,
        phone: String,
    ): BaseResponseDto = withContext(Dispatchers.IO) {
        val actualUrl = hostManager.getActualHost(ApiEndpoint.EmergencyAdd.path)
        val result = apiClient.call(
            Request2(
                method = Request2.Method.Post,
                url = actualUrl,

                body = mapOf("name" to name, "phone" to phone),
                properties = ApiEndpoint.EmergencyAdd.params,
            )
        )
        // Parse failures are logged and yield the default response
        val response = runCatching {
            val json = result.body
            runCatching {
                // The anonymous TypeToken gives Gson the target type. The inner runCatching logs
                // only Gson failures, while the outer one also absorbs a failure reading
                // result.body, which is not logged.
                GsonHelper.gson.fromJson<BaseResponseDto>(json, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
        response ?: BaseResponseDto()
    }

    override suspend fun getEmergencyScreenData(): EmergencyScreenResponseDto = withContext(Dispatchers.IO) {
        val actualUrl = hostManager.getActualHost(ApiEndpoint.GarteLix.path)
        val result = apiClient.call(
            Request2(
                method = Request2.Method.Get,
                url = actualUrl,
                properties = ApiEndpoint.GarteLix.params,
            )
        )
        val response = runCatching {
            val json = result.body
            runCatching {
                GsonHelper.gson.fromJson<EmergencyScreenResponseDto>(json, object : TypeToken<EmergencyScreenResponseDto>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
        // The fallback is an empty string, false and an empty list, so callers always get a
        // non-null screen model, even when parsing fails.
        response ?: EmergencyScreenResponseDto("", false, emptyList())
    }

    override suspend fun deleteEmergencyPhone(id: Int): BaseResponseDto = withContext(Dispatchers.IO) {
        // An id of -1 skips the network entirely and returns the same default BaseResponseDto that
        // a failed parse would give.
        if (id == -1) return@withContext BaseResponseDto()
        // The endpoint path is a format string: for id 42, "42" fills its placeholder before
        // getActualHost resolves the result.
        val actualUrl = hostManager.getActualHost(ApiEndpoint.EmergencyDel.path.format(id.toString()))
        val result = apiClient.call(
            Request2(
                method = Request2.Method.Delete,
                url = actualUrl,
                properties = ApiEndpoint.EmergencyDel.params,
            )
        )
        val response = runCatching {
            val json = result.body
            runCatching {
                GsonHelper.gson.fromJson<BaseResponseDto>(json, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
        response ?: BaseResponseDto()
    }

    override suspend fun editEmergencyPhone(
        id: Int,
        name: String,
        phone: String
    ): BaseResponseDto = withContext(Dispatchers.IO) {
        // Unlike deleteEmergencyPhone, there is no -1 guard here, so every id, including -1, is
        // formatted into the path and sent.
        val actualUrl = hostManager.getActualHost(ApiEndpoint.EmergencyEdit.path.format(id.toString()))
        val result = apiClient.call(
            Request2(
                method = Request2.Method.Patch,
                url = actualUrl,
                body = mapOf("name" to name, "phone" to phone),
                properties = ApiEndpoint.EmergencyEdit.params,
            )
        )
        val response = runCatching {
            val json = result.body
            runCatching {
                GsonHelper.gson.fromJson<BaseResponseDto>(json, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
        }.getOrNull()
        response ?: BaseResponseDto()
    }
}

/*
 * Reports a push message's status or button action to the server as a GET request. Both writer
 * methods start from one shared query map, add their own keys and send it. The request runs on the
 * IO dispatcher, and its response is dropped. The request executor, host service and language
 * manager are taken from their Providers only on first use.
 */
package app.pushmessage.impl

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.hostmanager.HostService
import app.language.Request2
import app.language.RequestExecutor
import app.language.Response2
import app.language2.LanguageManager
import app.push.dto.PushMessageDto
import app.remote.ItemWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Provider

class PushMessageStatusRepository @Inject constructor(
    apiClientLazy: Provider<RequestExecutor>,
    hostManagerLazy: Provider<HostService>,
    languageHandlerLazy: Provider<LanguageManager>,
) : ItemWriter {

    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    /**
     * The locale key is always set; each id is added only when it is non-null and non-empty. For
     * example, messageId "42", an empty messageType and a null orderId give {locale, id=42}.
     */
    private fun buildRequestParams(item: PushMessageDto): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        params["locale"] = languageHandler.getCurrentLanguage().serverCode
        item.messageId?.takeIf { it.isNotEmpty() }?.let { params["id"] = it }
        item.messageType?.takeIf { it.isNotEmpty() }?.let { params["messageType"] = it }
        item.orderId?.takeIf { it.isNotEmpty() }?.let { params["orderId"] = it }
        return params
    }

    /**
     * The URL comes from the host service for the SetMessageStatus path, and the endpoint's own
     * params go in as request properties.
     */
    private suspend fun sendStatusRequest(params: Map<String, String>): Response2 {
        return withContext(Dispatchers.IO) {
            apiClient.call(
                Request2(
                    method = Request2.Method.Get,
                    url = hostManager.getActualHost(ApiEndpoint.SetMessageStatus.path),
                    queryParams = params,
                    properties = ApiEndpoint.SetMessageStatus.params
                )
            )
        }
    }

    override suspend fun writeName(item: PushMessageDto, name: String) {
        val params = buildRequestParams(item)
        // buildRequestParams never sets "status", so this key cannot clash with the id keys.
        params["status"] = name
        sendStatusRequest(params)
    }

    override suspend fun writeNamedValue(item: PushMessageDto, name: String, value: String) {
        val params = buildRequestParams(item)
        // The name is sent as "btnType" and the value as "data", with no "status" key.
        params["btnType"] = name
        params["data"] = value
        sendStatusRequest(params)
    }
}

/*
 * Fetches one localized string from a server by name and returns its value, or null when the body
 * can't be parsed. fetch builds a key from the current language's server code, the build's
 * currency and the name. It formats the key into the endpoint path, resolves the host, sends a GET
 * and parses the JSON body into StringValue. Dependencies arrive as dagger.Lazy and are resolved
 * only on first use, so constructing this class creates none of them.
 */
package com.priravik.core.stringmanager.remote.impl

import api.endpoints.ApiEndpoint
import javax.inject.Inject
import app.vendor.VendorInfo
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import app.hostmanager.HostService
import app.json.GsonHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import app.language2.LanguageManager
import app.logging.logErrorWithThrowable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import app.language.Request2
import app.language.RequestExecutor
import app.remote3.TextFetcher

class RemoteStringRepositoryImpl @Inject constructor(
    languageHandlerLazy: dagger.Lazy<LanguageManager>,
    buildConfigurationLazy: dagger.Lazy<VendorInfo>,
    hostManagerLazy: dagger.Lazy<HostService>,
    apiClientLazy: dagger.Lazy<RequestExecutor>
): TextFetcher {
    private val languageHandler by lazy { languageHandlerLazy.get() }
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }
    private val apiClient by lazy { apiClientLazy.get() }

    override suspend fun fetch(name: String): String? {
        // withContext moves the work to the IO dispatcher. Exceptions thrown by getActualHost or
        // call are not caught here; they propagate out of fetch to the caller.
        val context = SupervisorJob() + Dispatchers.IO +
                LoggingExceptionHandler(CoroutineExceptionHandler)
        return withContext(context) {
            val key = createStringKey(name)
            // Fills the path template with locale, prefix and code, in that order.
            val path = String.format(ApiEndpoint.GetStringResource.path,
                key.locale, key.prefix, key.code)
            val actualUrl = hostManager.getActualHost(path)
            val request = Request2(
                method = Request2.Method.Get,
                url = actualUrl,
                properties = ApiEndpoint.GetStringResource.params
            )
            val response = apiClient.call(request)
            // Only failures while reading and parsing the body are turned into null; network
            // errors above are not.
            val result = kotlin.runCatching {
                val body = response.body
                val parsed = kotlin.runCatching {
                    GsonHelper.gson
                        .fromJson<StringValue>(body, object : TypeToken<StringValue>() {}.type)
                }
                // Parse errors are logged before they become null.
                parsed.exceptionOrNull()?.let { throwable ->
                    logErrorWithThrowable(GsonHelper, throwable)
                }
                parsed.getOrNull()
            }
            // A body such as {"Value":"Hello"} yields "Hello". A missing Value field or a parse
            // error yields null.
            result.getOrNull()?.value
        }
    }

    private fun createStringKey(entry: String): RemoteStringKey {
        var key = RemoteStringKey.EMPTY
        val locale = languageHandler.getCurrentLanguage().serverCode
        val prefix = buildConfiguration.currency
        val code = entry
        // If any part is blank, the whole key stays EMPTY, so a blank currency also drops the
        // name, and the path is formatted with empty segments.
        if (locale.isNotBlank() && prefix.isNotBlank() && code.isNotBlank()) {
            key = RemoteStringKey(code, locale, prefix)
        }
        return key
    }
}

/**
 * Maps the server's capitalized "Value" JSON field.
 */
private data class StringValue(
    @SerializedName("Value")
    val value: String?
)

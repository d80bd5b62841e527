/*
 * Converts the app's Request2 and Response2 models to and from HTTP client types. buildUrl makes a
 * full URL string with encoded query pairs, and toHttpRequestBuilder fills a Ktor
 * HttpRequestBuilder with the method, URL, query, headers, a default content type and the body.
 * Multipart bodies are built part by part, with longer timeouts. The two response converters wrap
 * either a NativeResponse or a Ktor HttpResponse as a Response2 and attach the originating
 * request.
 */
package apiclient

import android.net.Uri
import app.language.MultiPartFormBody
import app.language.Request2
import app.language.Response2
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.utils.buildHeaders
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.PartData
import io.ktor.http.headersOf
import io.ktor.util.toMap
import io.ktor.utils.io.ByteReadChannel
import java.util.concurrent.TimeUnit
import nativehttp.NativeResponse

fun Request2.buildUrl(): String {
    val entries: Map<String, String> = this.queryParams
    // An empty map counts as no query, so no lone "?" is appended.
    val entries2 = if (entries.isEmpty()) null else entries
    val string: String?
    if (entries2 != null) {
        val list = entries2.toList()
        val separator: String = "&"
        val prefix: String = "?"
        // Key and value are encoded separately, so an "=" or "&" inside them is escaped and cannot
        // split a pair.
        val invoke: (String, String) -> CharSequence = fun(key: String, value: String): CharSequence {
            return Uri.encode(key) + "=" + Uri.encode(value);
        }
        string = list.joinToString(separator = separator, prefix = prefix, transform =
            { pair -> invoke(pair.first, pair.second) })
    } else {
        string = null
    }
    // With no query, the stored url is returned unchanged.
    return this.url + (string ?: "")
}

/**
 * Unlike buildUrl, the query is not joined into the URL string here; each pair is handed to Ktor
 * through parameter().
 */
fun Request2.toHttpRequestBuilder(): HttpRequestBuilder = HttpRequestBuilder().apply {
    // The when has no else branch, so each Request2.Method subtype must map here to a Ktor method.
    method = when (this@toHttpRequestBuilder.method) {
        is Request2.Method.Get -> HttpMethod.Get
        is Request2.Method.Post -> HttpMethod.Post
        is Request2.Method.Patch -> HttpMethod.Patch
        is Request2.Method.Delete -> HttpMethod.Delete
    }
    url(this@toHttpRequestBuilder.url)
    for ((key, value) in this@toHttpRequestBuilder.queryParams) {
        parameter(key, value)
    }
    for ((key, value) in this@toHttpRequestBuilder.headers) {
        // Headers come from a map, so each name is added once with a single value.
        header(key, value)
    }
    // Default Content-Type for non-GET, only if not already specified
    if (
        this@toHttpRequestBuilder.method != Request2.Method.Get &&
        !this@toHttpRequestBuilder.headers.containsKey(HttpHeaders.ContentType) &&
        this@toHttpRequestBuilder.body !is MultiPartFormBody
    ) {
        // Multipart bodies are excluded because MultiPartFormDataContent carries its own
        // multipart/form-data type with the boundary.
        header(HttpHeaders.ContentType, "application/json; charset=utf-8")
    }
    this@toHttpRequestBuilder.body?.let { body ->
        when (body) {
            is MultiPartFormBody -> {
                // Both limits are one minute (60000 ms): one for the whole request and one for
                // socket inactivity.
                timeout {
                    requestTimeoutMillis = TimeUnit.MINUTES.toMillis(1)
                    socketTimeoutMillis = TimeUnit.MINUTES.toMillis(1)
                }

                // Parts keep the order of body.parts, and that order is the order they are sent
                // in.
                val parts = buildList {
                    for (part in body.parts) {
                        when (part) {
                            is MultiPartFormBody.Part.StringPart -> add(
                                PartData.FormItem(
                                    value = part.value,
                                    dispose = { },
                                    partHeaders = headersOf(
                                        HttpHeaders.ContentDisposition,
                                        "form-data; name=\"${part.formFieldName}\""
                                    )
                                )
                            )
                            is MultiPartFormBody.Part.ByteArrayPart -> {
                                // The provider wraps the same in-memory byte array each time it is
                                // called.
                                add(
                                    PartData.FileItem(
                                        provider = { ByteReadChannel(part.value) },
                                        dispose = { }, // No-op dispose - data is in memory
                                        partHeaders = buildHeaders {
                                            // The field name and file name are placed inside
                                            // quotes as given.
                                            append(HttpHeaders.ContentDisposition, "form-data; name=\"${part.formFieldName}\"; filename=\"${part.filename}\"")
                                            append(HttpHeaders.ContentType, part.contentType)
                                        }
                                    )
                                )
                            }
                        }
                    }
                }

                // The form content also supplies the Content-Type header with its boundary.
                setBody(MultiPartFormDataContent(parts))
            }
            is OutgoingContent -> {
                // Set pre-built outgoing content directly without a body type.
                setBody(body)
            }
            else -> {
                // Set raw body typed as Any for converter resolution.
                setBody(body)
            }
        }
    }
}

/**
 * Copies code, body and headers as they are.
 */
fun NativeResponse.toResponseModel(request: Request2): Response2 =
    Response2(
        code = this.code,
        body = this.body,
        request = request,
        headers = this.headers
    )

suspend fun HttpResponse.toResponse(request: Request2): Response2 {
    // If reading the body fails, it becomes "". Only the first value of each header is kept, and
    // entries with a blank name or value are dropped; a header with values ["a","b"] becomes "a".
    return Response2(
        code = this.status.value, body = runCatching { this.bodyAsText() }.getOrDefault(""), request = request,
        headers = this.headers.toMap().mapValues { it.value.firstOrNull() ?: "" }
            .filter { it.key.isNotBlank() && it.value.isNotBlank() }
    )
}

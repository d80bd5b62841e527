/*
 * Sends GET and body-carrying HTTP requests through HttpURLConnection on the IO dispatcher and
 * turns each reply into a NativeResponse. Both public methods log the request and open a
 * connection via createConnection, which applies the headers and timeouts. They then set the
 * method and pass the connection to buildResponse, which reads the status, headers and, for 200
 * only, the body through readBody. Any failure other than coroutine cancellation is logged and
 * returned as NativeResponse.empty(), so callers see code 0 instead of an exception.
 */
package nativehttp

import app.logging.logErrorWithTag
import javax.inject.Inject
import app.logging.logErrorWithThrowable
import app.logging.logInfoWithTag
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NativeHttpClient @Inject constructor() {

    /**
     * Runs on Dispatchers.IO, so the blocking connection work stays off the caller's thread.
     */
    suspend fun get(url: String, headers: Map<String, String>): NativeResponse = withContext(Dispatchers.IO) {

        try {

            logInfoWithTag("NativeHttpClient", "GET: $url")

            headers.forEach { (key, value) ->
                logInfoWithTag("NativeHttpClient", "- $key: $value")
            }

            val connection = createConnection(url, headers)
            connection.requestMethod = "GET"

            buildResponse(connection)
                .also { logInfoWithTag("NativeHttpClient", "GET response: $it") }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation still propagates instead of being turned into an empty
            // response by the Throwable catch below.
            throw e
        } catch (t: Throwable) {
            logErrorWithTag("NativeHttpClient", "GET exception: $t")
            NativeResponse.empty()
        }
    }


    /**
     * The method name is uppercased, so "put" is sent as PUT, and the body is written as UTF-8
     * bytes.
     */
    suspend fun post(url: String, method: String, body: String, headers: Map<String, String>): NativeResponse =
        withContext(Dispatchers.IO) {

            try {

                logInfoWithTag("NativeHttpClient", "$method: $url")

                headers.forEach { (key, value) ->
                    logInfoWithTag("NativeHttpClient", "- $key: $value")
                }

                logInfoWithTag("NativeHttpClient", "Body: $body")

                val connection = createConnection(url, headers)
                connection.requestMethod = method.uppercase()
                connection.doInput = true
                // doOutput must be set before outputStream is requested, or the connection will
                // not accept a request body.
                connection.doOutput = true
                connection.useCaches = false

                // 写入 body 到服务端
                connection.outputStream.use { outputStream ->
                    BufferedOutputStream(outputStream).use { outputStream ->
                        outputStream.write(body.encodeToByteArray())
                    }
                }

                buildResponse(connection)
                    .also { logInfoWithTag("NativeHttpClient", "$method response: $it") }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                logErrorWithTag("NativeHttpClient", "$method exception: $t")
                NativeResponse.empty()
            }
        }

    private fun buildResponse(connection: HttpURLConnection): NativeResponse {

        // If reading the status or headers fails, for example on a timeout, the result is the
        // code-0 empty response.
        return runCatching {

            val code = connection.responseCode
            // Each header keeps only its first value, and a header with an empty value list maps
            // to "".
            val headers = connection.headerFields.mapValues { it.value.firstOrNull() ?: "" }
            // Only a 200 status reads the body, so a 201 or 404 reply carries an empty body, and a
            // blank 200 body also becomes "".
            val body = if (code == HttpURLConnection.HTTP_OK) {
                readBody(connection)?.takeIf { it.isNotBlank() }
            } else null

            NativeResponse(
                code = code,
                body = body.orEmpty(),
                headers = headers
            )
        }.getOrElse { NativeResponse.empty() }
    }

    /**
     * 根据 URL 和通用头构建 [HttpURLConnection]。
     */
    private fun createConnection(url: String, headers: Map<String, String>): HttpURLConnection {
        return (URI.create(url).toURL().openConnection() as HttpURLConnection).apply {
            headers.forEach { (key, value) ->
                setRequestProperty(key, value)
            }

            // Both timeouts are in milliseconds, so connecting and each read wait at most 10
            // seconds.
            connectTimeout = 10_000
            readTimeout = 10_000
        }
    }

    /**
     * Copies the stream in 10 KB chunks until read returns -1; any failure is logged and yields
     * null.
     */
    private fun readBody(connection: HttpURLConnection): String? =
        runCatching {
            val inputStream = BufferedInputStream(connection.inputStream)
            val outputStream = ByteArrayOutputStream()
            val bytes = inputStream.use { input ->
                outputStream.use { output ->
                    val buffer = ByteArray(10 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        if (read > 0) output.write(buffer, 0, read)
                    }
                    output.toByteArray()
                }
            }
            inputStream.close()
            outputStream.close()
            // Decodes the bytes as UTF-8 whatever charset the server declares.
            String(bytes, Charsets.UTF_8)
        }.onFailure { logErrorWithThrowable(it) }.getOrNull()

}

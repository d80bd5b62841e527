package app.webview

import app.fileupload.repository.FileUploader
import app.language.Request2
import app.language.RequestExecutor
import javax.inject.Inject
import javax.inject.Provider

/**
 * Sends a web page's SEND_INFO request: a GET to the address the page gives; the reply's text is
 * what the screen shows.
 */
internal class WebViewActionRepository @Inject constructor(
    apiClientLazy: Provider<RequestExecutor>,
) : FileUploader {

    private val apiClient by lazy { apiClientLazy.get() }

    override suspend fun upload(path: String): String =
        apiClient.call(Request2(method = Request2.Method.Get, url = path)).body
}

/*
 * Carries the URL, title, POST body, query parameters and headers for loading a web view.
 */
package webview

data class WebViewDataset(
    val url: String,
    val customTitle: String = "",
    val postParams: String = "",
    val queryParams: Map<String, String> = emptyMap(),
    val headers: Map<String, String> = emptyMap()
) {
    companion object {
        /**
         * This gives the sentinel that isEmpty compares against.
         */
        fun empty(): WebViewDataset {
            return WebViewDataset(url = "")
        }
    }
}

/*
 * Converts a WebViewDataset to and from Bundle or Intent extras. Query parameters and headers are
 * flattened into string extras under fixed key prefixes and recovered by filtering on those
 * prefixes. toBundle and fromBundle must keep the same keys and prefixes.
 */
package app.webdata

import android.content.Intent
import android.os.Bundle
import webview.WebViewDataset

/**
 * Kotlin-extensions для разбора/упаковки web-датасета.
 */

fun Intent.fromIntent(): WebViewDataset? {
    // Any extras take precedence even without "extraUrl". Only when there are no extras does a
    // non-blank data URI become the URL.
    return if (this.extras != null) {
        this.extras?.fromBundle()
    } else if (this.data?.toString()?.isNotBlank() == true) {
        WebViewDataset(this.data.toString())
    } else null
}

fun Bundle.fromBundle(): WebViewDataset {
    // Missing strings become empty strings, so the result is never null.
    val url = this.getString("extraUrl") ?: ""
    val customTitle = this.getString("extraCustomTitle") ?: ""
    val postParams = this.getString("postParams") ?: ""

    // For example, key "WV_QueryParams_Prefixpage" becomes the query parameter "page".
    val queryParams = this
        .keySet()
        .filter { it.startsWith("WV_QueryParams_Prefix") }
        .map { it.removePrefix("WV_QueryParams_Prefix") to (this.getString(it) ?: "") }
        .toMap()

    val headers = this
        .keySet()
        .filter { it.startsWith("WV_Headers_Prefix") }
        .map { it.removePrefix("WV_Headers_Prefix") to (this.getString(it) ?: "") }
        .toMap()

    return WebViewDataset(
        url = url,
        customTitle = customTitle,
        postParams = postParams,
        queryParams = queryParams,
        headers = headers
    )
}

fun WebViewDataset.toBundle(bundle: Bundle): Bundle {
    bundle.putString("extraUrl", url)
    bundle.putString("extraCustomTitle", customTitle)

    bundle.putString("postParams", postParams)
    queryParams.entries.forEach { bundle.putString("WV_QueryParams_Prefix" + it.key, it.value) }
    headers.entries.forEach { bundle.putString("WV_Headers_Prefix" + it.key, it.value) }

    return bundle
}

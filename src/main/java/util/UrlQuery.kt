package util

import android.net.Uri

/**
 * The URL with the query parameter appended; null for a null, blank or unparsable URL.
 */
fun String?.addQueryParameter(key: String, value: String): String? {
    if (this.isNullOrBlank()) return null
    return runCatching {
        Uri.parse(this).buildUpon().appendQueryParameter(key, value).build().toString()
    }.getOrNull()
}

/*
 * Builds cache keys for URIs, making keys for Android resource URIs also depend on the current
 * configuration.
 */
package app.cache.key

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options as ViewModelCImpl
import app.util.configurationKey

/**
 * A [CacheKeyGenerator] that generates keys for [Uri]s.
 */
public class UriKeyGenerator : CacheKeyGenerator<Uri> {
    override fun getKey(uri: Uri, viewModel: ViewModelCImpl): String {
        // Only android.resource URIs get a suffix: the uri, then "-", then configurationKey() of
        // the context's current configuration; other schemes use the uri string alone.
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$uri-${viewModel.context.resources.configuration.configurationKey()}"
        } else {
            uri.toString()
        }
    }
}

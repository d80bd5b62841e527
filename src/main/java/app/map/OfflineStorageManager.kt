/*
 * Reports the size of the map's offline database file as megabyte text, and clears the ambient map
 * cache on request. The size is read again only after a clear succeeds, and a failed clear shows a
 * toast instead.
 */
package app.map

import android.content.Context
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.geo2.SelectionSource
import app.language2.getDefaultLocale
import app.res.StringIds
import app.ui.showToastRes
import org.maplibre.android.offline.OfflineManager

class OfflineStorageManager @Inject constructor(private val context: Context) : SelectionSource {
    private val offlineManager = OfflineManager.getInstance(context)
    private val cacheSizeMutable = MutableLiveData<String>()
    /**
     * This is exposed under the tag name, but it carries the formatted cache size, such as "5.0",
     * or "0".
     */
    override val selectedTag: LiveData<String> = cacheSizeMutable

    override fun clearSelection() {
        offlineManager.clearAmbientCache(object : OfflineManager.FileSourceCallback {
            override fun onSuccess() {
                refresh()
            }

            override fun onError(message: String) {
                context.showToastRes(StringIds.clearCacheError, false)
            }
        })
    }

    override fun refresh() {
        // The file is found by a case-insensitive name match in the app files directory. A missing
        // directory, a missing file or a file under 100000 bytes gives "0". The divisor works out
        // to 1048576, so a 5242880-byte file shows "5.0". postValue lets this run off the main
        // thread.
        cacheSizeMutable.postValue(
            context.filesDir?.listFiles()
                ?.firstOrNull { it.name.contains("mbgl-offline.db", ignoreCase = true) }
                ?.length()
                ?.takeIf { it >= 100000 }
                ?.let {
                    // size of the offline database in megabytes
                    String.format(getDefaultLocale(), "%.1f", it / (1000.0 * 1048.576))
                } ?: "0"
        )
    }
}

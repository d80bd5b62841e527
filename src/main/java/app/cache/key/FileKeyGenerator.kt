package app.cache.key

import java.io.File
import coil.request.Options as ViewModelCImpl

/**
 * A [CacheKeyGenerator] that generates keys for files.
 *
 * @param includeModifiedTime If true, the file's last modified time will be included in the key.
 */
public class FileKeyGenerator(
    private val includeModifiedTime: Boolean
) : CacheKeyGenerator<File> {
    override fun getKey(file: File, util: ViewModelCImpl): String {
        // With the modified time, the key changes when the file changes, e.g.
        // "/a/b.png:1700000000000".
        return if (includeModifiedTime) {
            "${file.path}:${file.lastModified()}"
        } else {
            file.path
        }
    }
}

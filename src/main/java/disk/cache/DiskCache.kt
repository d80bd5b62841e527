package disk.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString
import okio.FileSystem
import okio.Path

class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : Cache2 {
    /**
     * valueCount = 2 gives every entry two files, addressed by ENTRY_METADATA and ENTRY_DATA.
     */
    private val diskLruCache =
        DiskLruCache(
            fileSystem = fileSystem,
            directory = directory,
            appVersion = 1,
            valueCount = 2,
            maxSize =  maxSize,
            dispatcher = dispatcher,
        )

    override fun get(key: String): Cache2.CacheEditor? {
        return diskLruCache.edit(key.hashKey())?.wrap()
    }

    override fun edit(key: String): Cache2.CacheSnapshot? {
        return diskLruCache.get(key.hashKey())?.wrap()
    }

    private fun String.hashKey() = ByteString.d(this).G().q()

    private fun DiskLruCache.DiskLruCacheEditor.wrap() = EditorWrapper(this)

    private fun DiskLruCache.DiskLruCacheSnapshot.wrap() = SnapshotWrapper(this)

    /**
     * Exposes an editor's two slots as paths: metadata is slot 0, data is slot 1.
     */
    private class EditorWrapper(private val editor: DiskLruCache.DiskLruCacheEditor) :
        Cache2.CacheEditor {
        override val metadata: Path
            get() = editor.source(ENTRY_METADATA)

        override val data: Path
            get() = editor.source(ENTRY_DATA)

        override fun abort() = editor.abort()

        // A null snapshot passes through as null instead of being wrapped.
        override fun snapshot() = editor.snapshot()?.let { SnapshotWrapper(it) }
    }

    private class SnapshotWrapper(private val snapshot: DiskLruCache.DiskLruCacheSnapshot) :
        Cache2.CacheSnapshot {
        override val metadata: Path
            get() = snapshot.source(ENTRY_METADATA)

        override val data: Path
            get() = snapshot.source(ENTRY_DATA)

        override fun edit() = snapshot.edit()?.let { EditorWrapper(it) }

        override fun close() = snapshot.close()
    }

    companion object {
        /**
         * Slot indices must stay below the valueCount of 2 given to DiskLruCache.
         */
        private const val ENTRY_METADATA = 0
        private const val ENTRY_DATA = 1
    }
}

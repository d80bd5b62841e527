// Coil's DiskLruCache is internal to coil-base; this disk cache wraps it directly, as Coil's own does.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package disk.cache

import coil.disk.DiskCache as Cache2
import coil.disk.DiskLruCache
import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

/**
 * Implements Coil's DiskCache over Coil's DiskLruCache. Every public key is hashed before it
 * reaches the LRU cache, so callers always pass their original key and the same key always maps to
 * the same entry.
 */
class DiskCache(
    override val maxSize: Long,
    override val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : Cache2 {
    /**
     * valueCount 2 gives each entry two files: index 0 holds the metadata and index 1 holds the
     * data. maxSize bounds the cache, and cleanup runs on the given dispatcher.
     */
    private val diskLruCache =
        DiskLruCache(
            fileSystem = fileSystem,
            directory = directory,
            appVersion = 1,
            valueCount = 2,
            maxSize =  maxSize,
            cleanupDispatcher = dispatcher,
        )

    override val size get() = diskLruCache.size()

    override fun openEditor(key: String): Cache2.Editor? {
        // A null editor from the LRU cache is passed on as null.
        return diskLruCache.edit(key.hashKey())?.wrap()
    }

    override fun openSnapshot(key: String): Cache2.Snapshot? {
        return diskLruCache.get(key.hashKey())?.wrap()
    }

    /**
     * Both deprecated names delegate to the new ones, so old and new callers share one path.
     */
    @Deprecated("Renamed to openSnapshot")
    override fun get(key: String) = openSnapshot(key)

    @Deprecated("Renamed to openEditor")
    override fun edit(key: String) = openEditor(key)

    override fun remove(key: String) = diskLruCache.remove(key.hashKey())

    override fun clear() = diskLruCache.evictAll()

    /**
     * SHA-256 gives 32 bytes, so any key, short or long, becomes a 64-character lowercase hex
     * name.
     */
    private fun String.hashKey() = encodeUtf8().sha256().hex()

    private fun DiskLruCache.Editor.wrap() = EditorWrapper(this)

    private fun DiskLruCache.Snapshot.wrap() = SnapshotWrapper(this)

    private class EditorWrapper(private val editor: DiskLruCache.Editor) :
        Cache2.Editor {
        override val metadata: Path
            get() = editor.file(ENTRY_METADATA)

        override val data: Path
            get() = editor.file(ENTRY_DATA)

        override fun abort() = editor.abort()

        override fun commit() = editor.commit()

        // When commitAndGet returns null, no snapshot is opened and null is returned.
        override fun commitAndOpenSnapshot() = editor.commitAndGet()?.let { SnapshotWrapper(it) }

        @Deprecated("Renamed to commitAndOpenSnapshot")
        override fun commitAndGet() = commitAndOpenSnapshot()
    }

    private class SnapshotWrapper(private val snapshot: DiskLruCache.Snapshot) :
        Cache2.Snapshot {
        override val metadata: Path
            get() = snapshot.file(ENTRY_METADATA)

        override val data: Path
            get() = snapshot.file(ENTRY_DATA)

        /**
         * Closes this snapshot and opens an editor for the same entry, or returns null if none is
         * available.
         */
        override fun closeAndOpenEditor() = snapshot.closeAndEdit()?.let { EditorWrapper(it) }

        @Deprecated("Renamed to closeAndOpenEditor")
        override fun closeAndEdit() = closeAndOpenEditor()

        override fun close() = snapshot.close()
    }

    companion object {
        private const val ENTRY_METADATA = 0
        private const val ENTRY_DATA = 1
    }
}

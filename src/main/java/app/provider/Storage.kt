package app.provider

import android.content.Context

/**
 * The application's storage that StorageFactory provides: ContextStorage over the application
 * context, kept behind CachedStorage.
 */
interface Storage

class ContextStorage(val context: Context) : Storage

class CachedStorage(val storage: Storage) : Storage

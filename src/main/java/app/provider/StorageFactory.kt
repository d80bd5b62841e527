package app.provider

import android.content.Context

/**
 * Фабрика для создания хранилища
 */
object StorageFactory {
    /**
     * Создаёт кэширующее хранилище поверх контекста приложения
     */
    fun create(context: Context): Storage {
        // Uses the application context so a passed Activity is never retained.
        val contextStorage = ContextStorage(context.applicationContext)
        return CachedStorage(contextStorage)
    }
}

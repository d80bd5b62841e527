/*
 * Hilt module that supplies one app-wide Storage: a CachedStorage layered over a ContextStorage.
 */
package app.provider

import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import dagger.Provides
import dagger.Module
import dagger.hilt.InstallIn
import android.content.Context

/**
 * Фабрика для создания хранилища
 */
@Module
@InstallIn(SingletonComponent::class)
object StorageFactory {
    /**
     * Создаёт кэширующее хранилище поверх контекста приложения
     */
    @Provides
    @Singleton
    fun create(context: Context): Storage {
        // Using the application context keeps this singleton from holding on to a short-lived
        // caller context such as an Activity.
        val contextStorage = ContextStorage(context.applicationContext)
        return CachedStorage(contextStorage)
    }
}

package app.coroutines2

import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.Module
import dagger.hilt.InstallIn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Callers get both dispatchers here instead of reaching Dispatchers directly.
 */
@Module
@InstallIn(SingletonComponent::class)
object DispatcherProvider {
    @Provides
    fun getMainDispatcher(): CoroutineDispatcher = Dispatchers.Main
    fun getIoDispatcher(): CoroutineDispatcher   = Dispatchers.IO
}

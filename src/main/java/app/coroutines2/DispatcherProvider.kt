package app.coroutines2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Callers get both dispatchers here instead of reaching Dispatchers directly.
 */
object DispatcherProvider {
    fun getMainDispatcher(): CoroutineDispatcher = Dispatchers.Main
    fun getIoDispatcher(): CoroutineDispatcher   = Dispatchers.IO
}

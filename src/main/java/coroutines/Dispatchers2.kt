package coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the repositories, presenters and scopes run on, named by the work they do.
 */
object Dispatchers2 {
    fun io(): CoroutineDispatcher = Dispatchers.IO

    fun main(): CoroutineDispatcher = Dispatchers.Main

    fun background(): CoroutineDispatcher = Dispatchers.Default

    // The application-wide scope's dispatcher.
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Default

    val IOOrUnconfined: CoroutineDispatcher = Dispatchers.IO
}

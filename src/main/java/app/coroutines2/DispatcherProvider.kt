package app.coroutines2

import me.L_2
import me.e0_2

/**
 * Callers get both dispatchers here instead of reaching e0_2 directly.
 */
object DispatcherProvider {
    fun getMainDispatcher(): L_2 = e0_2.a()
    fun getIoDispatcher(): L_2   = e0_2.c()
}

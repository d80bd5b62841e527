package app.lifecycle

import app.pool.ValueListener

/**
 * Listeners receive the trim-memory level as a plain Int; pair add with remove.
 */
interface TrimMemorySource {
    fun addOnTrimMemoryListener(listener: ValueListener<Int>)
    fun removeOnTrimMemoryListener(listener: ValueListener<Int>)
}

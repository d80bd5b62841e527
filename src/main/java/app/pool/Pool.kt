package app.pool

/**
 * acquire may return null; release reports whether the instance was kept.
 */
interface Pool<T : Any> {

    fun acquire(): T?

    fun release(instance: T): Boolean
}

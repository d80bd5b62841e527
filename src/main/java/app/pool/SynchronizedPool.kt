/*
 * The same pool, but acquire and release run under one private lock, so the duplicate check and
 * the push happen as one step.
 */
package app.pool

open class SynchronizedPool<T : Any>(maxPoolSize: Int) :
    SimplePool<T>(maxPoolSize) {

    private val lock = Any()


    public override fun release(instance: T): Boolean = synchronized(lock) {
        super.release(instance)
    }

    public override fun acquire(): T? {
        synchronized(lock) {
            return super.acquire()
        }
    }
}

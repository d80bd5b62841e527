/*
 * Fixed-capacity object pool that is not thread-safe, with an array used as a stack: release
 * pushes an instance on top, and acquire pops the most recently released one.
 */
package app.pool

open class SimplePool<T : Any> : Pool<T> {

    /**
     * Slots 0 until poolSize hold instances, and the rest are null.
     */
    private val pool: Array<Any?>
    private var poolSize: Int = 0

    constructor(maxPoolSize: Int) {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        } else {
            pool = arrayOfNulls(maxPoolSize)
        }
    }

    /**
     * Compares by identity in a linear scan, so an equal but distinct object does not count as
     * pooled.
     */
    private fun isInPool(instance: T): Boolean {
        var i = 0
        while (i < poolSize) {
            if (pool[i] === instance) {
                return true
            }
            i += 1
        }
        return false
    }

    public override fun release(instance: T): Boolean {
        if (isInPool(instance)) {
            throw IllegalStateException("Already in the pool!")
        } else if (poolSize < this.pool.size) {
            this.pool[poolSize] = instance
            poolSize += 1
            return true
        }

        return false
    }

    public override fun acquire(): T? {
        return if (poolSize > 0) {
            val lastPooledIndex = poolSize - 1
            val instance = pool[lastPooledIndex] as T
            // Clearing the slot means the pool no longer refers to an instance it has handed out.
            pool[lastPooledIndex] = null
            poolSize -= 1
            instance
        } else null
    }
}

/*
 * Counts active blocks under the instance monitor: tryBlock increments and returns true unless the
 * gate is closed, and each successful tryBlock needs one matching unblock.
 */
package app.filelock

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class BlockGate(
    private val closeAction: () -> Unit,
) {

    private val blockCount = AtomicInteger(0)
    private val closed = AtomicBoolean(false)

    private fun isClosed(): Boolean = closed.get()

    fun tryBlock(): Boolean = synchronized(this) {
        when {
            isClosed() -> false
            else -> {
                blockCount.incrementAndGet()
                true
            }
        }
    }

    fun unblock(): Unit = synchronized(this) {
        blockCount.decrementAndGet()

        // The count is already decremented when this throws, so it stays negative.
        if (blockCount.get() < 0) {
            throw IllegalStateException("Unbalanced call to unblock() detected.")
        }
    }

}

/*
 * Serializes work on a file inside the process through one shared ReentrantLock per filename, and
 * can also take an OS-level lock through LockFile. withLock takes the in-process lock first, then
 * the file lock, runs the action, and releases them in reverse order.
 */
package app.filelock

import java.util.concurrent.locks.ReentrantLock

class FileLockGuard(filename: String, withFileLock: Boolean) {

    private val lock = LockFactory.getLock(filename)

    private val fileLock = when (withFileLock) {
        true -> LockFactory.createFileLock(filename)
        false -> null
    }

    // Holds the in-process lock for the file and, when enabled, the on-disk lock as well.
    fun <T> withLock(onLocked: () -> T, onLockError: (Throwable) -> Nothing): T {
        // This flag separates failures while acquiring, which go to onLockError (it must throw),
        // from failures in onLocked or release, which are rethrown unchanged.
        var locked = false
        lock.lock()

        try {
            fileLock?.acquire()
            locked = true

            return try {
                onLocked()
            } finally {
                fileLock?.release()
            }
        } catch (th: Throwable) {
            when (locked) {
                true -> throw th
                false -> onLockError(th)
            }
        } finally {
            lock.unlock()
        }
    }

    companion object LockFactory {
        private val locks = mutableMapOf<String, ReentrantLock>()

        private fun createFileLock(filename: String): LockFile =
            LockFile(
                filename = filename,
            )

        private fun getLock(filename: String): ReentrantLock = synchronized(this) {
            locks.getOrPut(filename) { ReentrantLock() }
        }
    }
}

/*
 * Holds an OS file lock on '<filename>.lck' through a FileChannel; acquire does nothing while a
 * channel is open, and release closes it, which drops the lock.
 */
package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileChannel

internal class LockFile(filename: String) {

    private val lockPath = "$filename.lck"
    private var channel: FileChannel? = null

    fun acquire() {
        if (channel != null) {
            return
        }

        try {
            val file = File(lockPath)
            file.parentFile?.mkdirs()

            channel = FileOutputStream(file).channel
            channel?.lock()
        } catch (th: Throwable) {
            // The half-opened channel is closed and cleared so that a later acquire can try again.
            channel?.close()
            channel = null
            throw IllegalStateException("Unable to lock file: '$lockPath'.", th)
        }
    }

    fun release() {
        channel
            ?.also {
                try {
                    it.close()
                } finally {
                    channel = null
                }
            }
    }

}

package logging

import timber.log.Timber

/**
 * Logs through Timber. tag(tag) names the tag of the next call on this thread, as Timber.tag does.
 */
object Logger {
    fun tag(tag: String): Logger {
        Timber.tag(tag)
        return this
    }

    fun error(t: Throwable) = Timber.e(t)

    fun info(message: String) = Timber.i(message)

    fun log(message: String) = Timber.i(message)

    fun i(message: String) = Timber.i(message)

    fun d(t: Throwable, message: String) = Timber.d(t, message)
}

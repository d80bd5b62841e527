package app.work

/**
 * An enqueued operation. Its Status is reported while it runs; Effect is the status of an
 * operation that succeeded.
 */
interface ChatDependencies {
    abstract class Status internal constructor() {
        class Effect internal constructor() : Status()
    }
}

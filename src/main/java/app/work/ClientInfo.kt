/*
 * Builds a WorkerRequest for a given ListenableWorker class and passes the builder's id, work spec
 * and tags to the superclass. from builds one with default settings.
 */
package app.work

class ClientInfo(
    builder: Builder
) : WorkerRequest(
    builder.id(),
    builder.workSpec(),
    builder.tags()
) {

    companion object {
        @JvmStatic
        fun from(workerClass: Class<out androidx.work.ListenableWorker>): ClientInfo = Builder(workerClass).build()
    }

    class Builder(workerClass: Class<out androidx.work.ListenableWorker>) : WorkerRequest.Builder<Builder, ClientInfo>(workerClass) {

        override fun buildInternal(): ClientInfo {
            // A backoff policy cannot be combined with a device-idle constraint, so building fails
            // with IllegalArgumentException.
            if (isBackoffCriteriaSet && workSpec.constraints.requiresDeviceIdle()) {
                throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
            }
            return ClientInfo(this)
        }

        override fun getThis(): Builder = this
    }
}

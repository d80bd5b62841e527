package app.work

import androidx.work.ListenableWorker
import androidx.work.impl.model.WorkSpec
import java.util.UUID

/**
 * A request to run one worker: its id, its WorkSpec and its tags, all fixed by the Builder.
 */
abstract class WorkerRequest(
    val id: UUID,
    val workSpec: WorkSpec,
    val tags: Set<String>
) {

    /**
     * The worker's class name is both the WorkSpec's worker and the first tag. Every build()
     * moves the builder on to a fresh id, so one builder can give several requests.
     */
    abstract class Builder<B : Builder<B, *>, W : WorkerRequest>(workerClass: Class<out ListenableWorker>) {
        private var id: UUID = UUID.randomUUID()
        var workSpec: WorkSpec = WorkSpec(id.toString(), workerClass.name)
            private set
        private val tags: MutableSet<String> = mutableSetOf(workerClass.name)
        var isBackoffCriteriaSet: Boolean = false

        fun id(): UUID = id

        fun workSpec(): WorkSpec = workSpec

        fun tags(): Set<String> = tags

        fun build(): W {
            val request = buildInternal()
            id = UUID.randomUUID()
            workSpec = WorkSpec(id.toString(), workSpec)
            return request
        }

        abstract fun buildInternal(): W

        abstract fun getThis(): B
    }
}

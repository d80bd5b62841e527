package coroutines

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

object JobFactory {
    /**
     * A supervisor job, so one failed child does not cancel the other coroutines of the scope.
     */
    fun newJob(): Job = SupervisorJob()

    /**
     * A plain job, cancelled with its first failed child, as a screen's scope is.
     */
    fun create(): Job = Job()
}

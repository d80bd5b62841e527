package work.jobs

import android.app.job.JobScheduler

internal object NamespacedJobScheduler {

    /**
     * Returns a scheduler bound to the WorkManager job namespace.
     */
    fun namespaced(jobScheduler: JobScheduler): JobScheduler =
        jobScheduler.forNamespace("androidx.work.systemjobscheduler")
}

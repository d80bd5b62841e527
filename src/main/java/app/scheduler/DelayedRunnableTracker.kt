/*
 * Delays a stopWork call on the launcher for a token and lets that call be cancelled before it
 * runs. Both methods share the token-to-runnable map under lock but call the scheduler outside it.
 */
package app.scheduler

import androidx.work.RunnableScheduler
import androidx.work.impl.WorkLauncher
import androidx.work.impl.StartStopToken as WorkToken
import java.util.concurrent.TimeUnit

/**
 * Инструмент запускает launcher с токеном через указанное время,
 * может отменить запланированный запуск.
 */
class DelayedRunnableTracker @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {

    private val lock = Any()
    private val pendingRunnables = mutableMapOf<WorkToken, Runnable>()

    fun schedule(token: WorkToken) {
        val runnable = Runnable { launcher.stopWork(token, 3) }
        // Stored first so that cancel can pass this same runnable object to the scheduler.
        synchronized(lock) { pendingRunnables[token] = runnable }
        runnableScheduler.scheduleWithDelay(timeoutMillis, runnable)
    }

    fun cancel(token: WorkToken) {
        // An unknown or already cancelled token yields null, so nothing is cancelled.
        val runnable = synchronized(lock) { pendingRunnables.remove(token) }
        runnable?.let { runnableScheduler.cancel(it) }
    }

}

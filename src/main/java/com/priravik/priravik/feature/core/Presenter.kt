/*
 * Base presenter holding a weak reference to its view and a coroutine scope, both set by
 * attachView. launchWithView and withView switch to the main thread and wait for the referent from
 * WeakHolder. They run the block only while the view reports isActive; otherwise they throw
 * CancellationException, so the coroutine ends as cancelled rather than failed. The job slot
 * starts out completed and is replaced through setJob.
 */
package com.priravik.priravik.feature.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.phone.WeakHolder
import java.util.concurrent.CancellationException

abstract class Presenter<V : LocalizedContext> {
    protected lateinit var ref: WeakHolder<out V>
    protected lateinit var scope: CoroutineScope
    /**
     * Completed at once, so isJobCompleted is true until setJob installs a live job.
     */
    protected var jobInternal: Job = Job(null).apply {
        complete()
    }

    @Suppress("UNUSED_PARAMETER")
    open fun <W : LocalizedContext> getJobFor(withView: W, tag: Any?): Job = jobInternal

    open val job: Job
        get() = jobInternal

    private suspend fun CoroutineScope.view(d: suspend (V) -> Unit) {
        withContext(Dispatchers.Main) {
            // An inactive view leads to a CancellationException instead of running the block.
            ref.awaitReferent().takeIf { it.isActive() }?.also { d(it) }
                ?: throw CancellationException()
        }
    }

    fun launchWithView(s: CoroutineScope, block: suspend (V) -> Unit) {
        s.launch {
            view(block)
        }
    }

    /**
     * Suspending form of launchWithView: runs the block on the live view within the caller's
     * coroutine.
     */
    suspend fun withView(s: CoroutineScope, block: suspend (V) -> Unit) {
        s.view(block)
    }

    fun setJob(job: Job) {
        jobInternal = job
    }

    /**
     * Must run before launchWithView() or withView(). Both read ref and scope and throw if they
     * are unset.
     */
    open fun attachView(view: V, viewScope: CoroutineScope) {
        ref = WeakHolder(view)
        scope = viewScope
    }

    open val isJobCompleted: Boolean get() = jobInternal.isCompleted

    /** Whether attachView has run. */
    fun isInitialized(): Boolean = ::ref.isInitialized

    /**
     * Returns an empty string when the view is inactive or has no host context, when attachView
     * has not run, or when the lookup throws.
     */
    suspend fun getString(resId: Int): String {
        return runCatching {
            ref.awaitReferent().takeIf { it.isActive() }?.getHostContext()?.getString(resId) ?: ""
        }.getOrElse { "" }
    }
}

/*
 * Gives an adapter its own coroutine scope on the main dispatcher, with uncaught failures sent to
 * ExceptionReporter; the SupervisorJob keeps one failed child from cancelling its siblings.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

abstract class ScopedAdapter<T: RecyclerView.ViewHolder>: RecyclerView.Adapter<T>(), CoroutineScope {
    private var job: Job = SupervisorJob()

    // Each attachment gets a fresh job; detaching cancels it.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Cancels the job left by construction or by an earlier attach, so its coroutines do not
        // keep running after the swap.
        job.cancel()
        job = SupervisorJob()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        job.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + ExceptionReporter(CoroutineExceptionHandler, this)
}

package adapters

import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import me.B0_2
import me.N_2
import me.V0_2
import me.e0_2

abstract class ScopedAdapter<T: RecyclerView.ViewHolder>: RecyclerView.Adapter<T>(), N_2 {
    private var job: B0_2 = V0_2.b(null, 1, null)

    // Each attachment gets a fresh job; detaching cancels it.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        B0_2.a_2.b(job, null, 1, null)
        job = V0_2.b(null, 1, null)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        B0_2.a_2.b(job, null, 1, null)
    }

    /**
     * The context is rebuilt on every access, so it always includes the current job. Uncaught
     * coroutine exceptions are passed to ExceptionReporter.
     */
    override val coroutineContext: CoroutineContext
        get() = job + e0_2.c() + ExceptionReporter(CoroutineExceptionHandler, this)
}

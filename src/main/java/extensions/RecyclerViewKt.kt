package extensions

import androidx.recyclerview.widget.RecyclerView

/**
 * Calls block with whether the list can scroll (either way along its layout's axis) each time
 * that changes after a layout or a scroll; the first layout always reports.
 */
fun RecyclerView.doOnScrollableChanged(block: (scrollable: Boolean) -> Unit) {
    var last: Boolean? = null
    val check = {
        val horizontal = layoutManager?.canScrollHorizontally() == true
        val scrollable = if (horizontal) {
            canScrollHorizontally(1) || canScrollHorizontally(-1)
        } else {
            canScrollVertically(1) || canScrollVertically(-1)
        }
        if (scrollable != last) {
            last = scrollable
            block(scrollable)
        }
    }
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> check() }
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            check()
        }
    })
}

package app.chat.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BubbleType

/**
 * Bubbles of one group sit smallOffset apart; a new group (FIRST or SINGLE bubble) starts
 * bigOffset below the previous one, and the last message keeps bigOffset to the list's end.
 */
class ChatItemDecoration(
    private val smallOffset: Int,
    private val bigOffset: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val item = (parent.adapter as? MessageAdapter)?.currentList?.getOrNull(position)
        outRect.top = when (item?.bubbleType) {
            BubbleType.MIDDLE, BubbleType.LAST -> smallOffset
            else -> bigOffset
        }
        if (position == state.itemCount - 1) {
            outRect.bottom = bigOffset
        }
    }
}

package com.priravik.tools.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads a list at its two ends: start before the first item and end after the last one.
 * Orientation 0 puts them above and below (vertical lists), 1 left and right (horizontal lists),
 * swapped under a right-to-left layout.
 */
class PaddingItemDecoration(
    private val orientation: Int,
    private val start: Int,
    private val end: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val before = if (position == 0) start else 0
        val after = if (position == state.itemCount - 1) end else 0
        if (orientation == HORIZONTAL) {
            val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
            outRect.left = if (rtl) after else before
            outRect.right = if (rtl) before else after
        } else {
            outRect.top = before
            outRect.bottom = after
        }
    }

    private companion object {
        const val HORIZONTAL = 1
    }
}

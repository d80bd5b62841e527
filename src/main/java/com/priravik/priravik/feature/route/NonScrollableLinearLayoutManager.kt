/*
 * Lays out a vertical list like LinearLayoutManager but reports that it cannot scroll vertically,
 * so the RecyclerView never scrolls itself.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollableLinearLayoutManager(
    context: Context,
) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}

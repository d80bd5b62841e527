/*
 * A linear layout manager that catches IndexOutOfBoundsException thrown while laying out children
 * and logs it, so such an exception ends that layout pass instead of propagating.
 */
package com.priravik.feature.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.logErrorWithThrowable

class InconsistencyFreeLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        }catch (index: IndexOutOfBoundsException){
            logErrorWithThrowable(this, index)
        }
    }

}

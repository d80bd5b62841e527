package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setVisible

class RecyclerViewLoadingSupport @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerViewEmptySupport(context, attrs, defStyle) {

    private var loadingView: ShimmerPriravikLayout? = null

    private var forceShow = false
    private var emptyAllowed = true

    // The loading view replaces the list when it is empty and no empty state is allowed,
    // or when showing it is forced while the list has items
    override fun updateEmptyState() {
        val temp = adapter
        // Until both an adapter and a loading view are set, nothing changes visibility, including
        // the empty view handled by the base class.
        if (temp != null && loadingView != null) {
            val emptyCount = temp.itemCount
            if (emptyCount == 0 && !emptyAllowed || emptyCount != 0 && forceShow) {
                showLoading()
            } else {
                showList()
            }
        }
    }

    fun showList() {
        loadingView.setGone()
        setVisible()
        super.updateEmptyState()
    }

    fun showLoading() {
        loadingView.setVisible()
        customEmptyView?.setGone()
        // Invisible rather than gone, so the list keeps its size while the loading view is shown.
        setInvisible()
    }

    fun setForceShow(forceShow: Boolean) {
        this.forceShow = forceShow
    }

    fun setLoadingView(loadingView: ShimmerPriravikLayout) {
        this.loadingView = loadingView
    }
}

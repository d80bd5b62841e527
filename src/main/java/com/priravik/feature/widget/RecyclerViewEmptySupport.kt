/*
 * Extends RecyclerView to switch between the list and an optional empty view depending on whether
 * the adapter has any items. One observer object is registered on the current adapter while the
 * view is attached and on each adapter change, and each notification it receives reruns
 * updateEmptyState. Registration and unregistration are wrapped in runCatching because registering
 * twice, or unregistering without a registration, throws. The empty view can fade and slide in
 * when it appears.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator as EnterInterpolator
import app.ui.dpToPixelsInt
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setVisible

open class RecyclerViewEmptySupport @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    protected var customEmptyView: View? = null
    /**
     * Whether the empty view animates in when it goes from hidden to visible.
     */
    protected var customEmptyViewAnimate: Boolean = false
    /**
     * notifyDataSetChanged and item-range insertions and removals update the empty state.
     */
    protected var emptyObserver: AdapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }
    }

    protected open fun updateEmptyState() {
        val adapter = adapter
        // With no adapter or no empty view nothing changes, including the list's own visibility.
        if (adapter == null || customEmptyView == null) {
            return
        }

        if (adapter.itemCount == 0) {
            // The entrance runs only when the view was not already visible, so repeated empty
            // notifications don't replay it; it starts at alpha 0, 80% scale and 32 dp lower, then
            // reaches its resting state in 200 ms.
            if (customEmptyViewAnimate && customEmptyView?.visibility != View.VISIBLE) {
                customEmptyView?.animate()?.cancel()
                customEmptyView?.apply {
                    alpha = 0f
                    scaleX = 0.8f
                    scaleY = 0.8f
                    translationY = context.dpToPixelsInt(32).toFloat()
                }
                customEmptyView?.setVisible()
                customEmptyView?.animate()?.alpha(1f)?.scaleX(1f)?.scaleY(1f)?.translationY(0f)?.setDuration(200)
                    ?.setInterpolator(EnterInterpolator())?.start()
            } else {
                customEmptyView?.setVisible()
            }
            // The list becomes invisible rather than gone, so it keeps its place in the layout
            // while empty.
            setInvisible()
        } else {
            customEmptyView.setGone()
            setVisible()
        }
    }

    fun setAdapterAndObserve(adapter: Adapter<*>?, setEmptyView: Boolean) {
        kotlin.runCatching {
            // Removes the observer from the old adapter before the swap; the exception thrown when
            // it was never registered is discarded.
            this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        }
        // Calls super directly, because the setAdapter override routes back into this method.
        super.setAdapter(adapter)
        kotlin.runCatching {
            adapter?.registerAdapterDataObserver(emptyObserver)
        }
        // When false, the empty state stays as it is until the next adapter notification.
        if (setEmptyView) {
            emptyObserver.onChanged()
        }
    }

    fun setEmptyView(view: View?, animate: Boolean = false) {
        // Only stored here; the view is shown or hidden at the next update, such as setting an
        // adapter or attaching to a window.
        this.customEmptyView = view
        this.customEmptyViewAnimate = animate
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        setAdapterAndObserve(adapter, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering fails while still registered, so the state is rechecked only after a detach.
        kotlin.runCatching {
            adapter?.registerAdapterDataObserver(emptyObserver)
            updateEmptyState()
        }
    }

    override fun onDetachedFromWindow() {
        // Removes the observer while detached so a detached list doesn't react to changes;
        // onAttachedToWindow registers it again.
        kotlin.runCatching {
            adapter?.unregisterAdapterDataObserver(emptyObserver)
        }
        super.onDetachedFromWindow()
    }
}

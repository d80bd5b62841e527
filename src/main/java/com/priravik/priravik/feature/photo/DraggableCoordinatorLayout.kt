/*
 * A CoordinatorLayout that lets a ViewDragHelper drag its children up and down only, passing each
 * capture, move and release to a single listener. Touch events reach the helper first in
 * onInterceptTouchEvent and then in onTouchEvent. The callback decides which child may be captured
 * from the registered list, and it pins the left edge at 0. The helper is built from dragCallback,
 * so that field must be declared first.
 */
package com.priravik.priravik.feature.photo

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.customview.widget.ViewDragHelper

class DraggableCoordinatorLayout(context: Context, attrs: AttributeSet?): CoordinatorLayout(context, attrs) {

    interface ViewDragListener {
        fun onViewReleased(view: View, xvel: Float, yvel: Float)
        fun onViewPositionChanged(view: View, left: Int, top: Int, dx: Int, dy: Int)
        fun onViewDragStarted(view: View, pointerId: Int)
    }

    /**
     * Holds one listener only, so a later setViewDragListener call replaces the earlier one. Drag
     * events that arrive while it is null are dropped.
     */
    private var dragListener: ViewDragListener? = null

    private val trackedViews = mutableListOf<View>()

    // Every child may be dragged until specific children are registered
    private fun isDraggable(child: View): Boolean {
        return trackedViews.isEmpty() || trackedViews.contains(child)
    }

    /**
     * Throws IllegalArgumentException unless the child is a direct child of this layout. Once any
     * child is registered, no unregistered child can be captured.
     */
    fun registerDraggableChild(child: View) {
        if (child.parent != this) {
            throw IllegalArgumentException()
        }

        trackedViews.add(child)
    }

    private val dragCallback = object : ViewDragHelper.Callback() {

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // The top is left unclamped, so the child can be dragged past the layout's bounds.
            return top
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Returning 0 keeps the left edge fixed whatever the horizontal motion, so drags are
            // vertical only.
            return 0
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return child.width
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return child.height
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            dragListener?.onViewDragStarted(capturedChild, activePointerId)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dragListener?.onViewPositionChanged(changedView, left, top, dx, dy)
        }
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            dragListener?.onViewReleased(releasedChild, xvel, yvel)
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Invisible or gone children are never captured, even when they are registered.
            return child.visibility == View.VISIBLE && isDraggable(child)
        }
    }

    /**
     * Property initializers run in declaration order, so dragCallback is already set here.
     */
    private val dragHelper = ViewDragHelper.create(this, dragCallback)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Any exception thrown by processTouchEvent is swallowed, so the event still reaches
        // super.
        runCatching {
            dragHelper.processTouchEvent(ev)
        }
        // Reports the event as consumed while a child is captured, so the rest of the drag gesture
        // keeps arriving.
        return super.onTouchEvent(ev) || dragHelper.capturedView != null
    }

    fun setViewDragListener(viewDragListener: ViewDragListener) {
        dragListener = viewDragListener
    }
}

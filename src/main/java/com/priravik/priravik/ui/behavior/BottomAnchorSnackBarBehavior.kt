package com.priravik.priravik.ui.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

/**
 * Keeps a bottom view and a shown Snackbar apart in a CoordinatorLayout. With the snackbar
 * enabled, the view (a FAB) moves up above the Snackbar while it is shown; with the anchor
 * enabled, the Snackbar is lifted above the view (a bottom navigation) instead. Both start off.
 */
open class BottomAnchorSnackBarBehavior @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private var snackBarEnabled = false
    private var anchorEnabled = false

    fun setSnackBarEnabled(enabled: Boolean) {
        snackBarEnabled = enabled
    }

    fun setAnchorEnabled(enabled: Boolean) {
        anchorEnabled = enabled
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean =
        (snackBarEnabled || anchorEnabled) && dependency is Snackbar.SnackbarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (anchorEnabled) {
            // The Snackbar sits on the view's top edge rather than over it.
            dependency.translationY = -child.height.toFloat()
            return false
        }
        if (snackBarEnabled) {
            child.translationY = minOf(0f, dependency.translationY - dependency.height)
            return true
        }
        return false
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        if (snackBarEnabled) {
            child.translationY = 0f
        }
    }
}

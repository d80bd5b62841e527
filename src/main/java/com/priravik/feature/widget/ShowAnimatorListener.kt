/*
 * Calls the bar's setVisible when the fade-in starts and runs the given callback when it ends.
 */
package com.priravik.feature.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.setVisible

class ShowAnimatorListener(private val bar: PriravikProgressBar, private val runnable: Runnable) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        runnable.run()
    }

    override fun onAnimationStart(animation: Animator) {
        bar.setVisible()
    }
}

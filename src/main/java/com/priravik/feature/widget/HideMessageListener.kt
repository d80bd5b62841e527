/*
 * Listener that, when its animation ends, has the bar show its message if the message text isn't
 * blank.
 */
package com.priravik.feature.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class HideMessageListener(private val bar: PriravikProgressBar) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        bar.showMessageIfNotEmpty()
    }
}

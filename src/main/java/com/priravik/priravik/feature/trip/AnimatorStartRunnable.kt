/*
 * Restarts the animator from a posted task, but only while the activity is active and the view is
 * visible; otherwise the repeat stops.
 */
package com.priravik.priravik.feature.trip

import android.animation.Animator
import android.view.View

class AnimatorStartRunnable(private val activity: TripActivity, private val view: View, private val animator: Animator) : Runnable {

    override fun run() {
        if (activity.isActive() && view.getVisibility() == View.VISIBLE) {
            animator.start();
        }
    }
}

/*
 * Restarts an animation each time it ends by posting a start task to the view, so the animation
 * repeats while that task's checks pass.
 */
package com.priravik.priravik.feature.trip

import android.animation.Animator
import android.view.View

class AnimatorEndListener(private val view: View, private val activity: TripActivity) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator) {
        view.apply {
            // Posting moves the restart out of the end callback and onto the view's message queue.
            post(AnimatorStartRunnable(activity, this, animation));
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}

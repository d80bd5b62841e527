/*
 * Gives every Animator.AnimatorListener callback, including the isReverse overloads, an empty
 * body, so a subclass overrides only the events it handles.
 */
package ui.animation

import android.animation.Animator

internal abstract class AnimatorListenerAdapter2 : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {}
    override fun onAnimationCancel(animation: Animator) {}
}

/*
 * Animates a view's layout height. A ValueAnimator writes each frame's integer into
 * layoutParams.height and then requests layout. animateLayoutChange measures the view's natural
 * height before and after the caller's layout changes and animates between those two heights. Both
 * functions return an animator that has not been started, so the caller must call start().
 * Optional start, end and cancel callbacks are forwarded through AnimatorCallbacks.
 */
package image

import android.animation.Animator
import android.view.View

object HeightAnimator {
    fun animateHeight(
        view: View,
        startHeight: Int,
        endHeight: Int,
        duration: Long,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
    ): Animator {
        val animator = android.animation.ValueAnimator.ofInt(startHeight, endHeight).apply {
            this.duration = duration
            // Each frame applies the current animated value as the view's height.
            addUpdateListener { updateHeight(this, view, it) }
            addListener(AnimatorCallbacks(onStart, onEnd, onCancel))
        }
        return animator
    }

    fun animateLayoutChange(
        view: View,
        duration: Long,
        doLayoutChanges: () -> Unit,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
    ): Animator {
        // Measuring at the exact current width with an unspecified height gives the height the
        // content wants at that width.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        val startHeight = view.measuredHeight

        // The changes must run between the two measurements, or both heights would be equal and
        // nothing would animate.
        doLayoutChanges.invoke()

        // measuredWidth still holds the width set exactly by the first measure, so both
        // measurements use the same width.
        val widthSpec2 = View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY)
        val heightSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec2, heightSpec2)

        // For example, content that measures 120 before the changes and 240 after gives an
        // animation from 120 to 240.
        return animateHeight(
            view = view,
            startHeight = startHeight,
            endHeight = view.measuredHeight,
            duration = duration,
            onStart = onStart,
            onEnd = onEnd,
            onCancel = onCancel
        )
    }

    private class AnimatorCallbacks(
        private val onStart: (() -> Unit)? = null,
        private val onEnd: (() -> Unit)? = null,
        private val onCancel: (() -> Unit)? = null,
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            onStart?.invoke()
        }

        override fun onAnimationEnd(animator: Animator) {
            onEnd?.invoke()
        }

        override fun onAnimationCancel(animator: Animator) {
            onCancel?.invoke()
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    private fun updateHeight(animator: android.animation.ValueAnimator, view: View, valueAnimator: android.animation.ValueAnimator) {
        // Any exception here, such as null layout params on a detached view, is swallowed and that
        // frame's update is skipped.
        runCatching {
            val finalValue = valueAnimator.animatedValue as Int

            val layoutParams = view.layoutParams
            layoutParams.height = finalValue

            view.requestLayout()
        }
    }
}

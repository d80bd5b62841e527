package app.animation2

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import app.geo2.MapAnimation
import app.geo2.MapLocation
import app.pulse.AnimationFrame

/**
 * Plays an expand pulse and then a collapse pulse, and repeats after restartDelayMilliseconds
 * until cancel.
 */
class SequenceAnimator {
    /**
     * Restarts are posted on the main thread, where the animators run.
     */
    private val handler = Handler(Looper.getMainLooper())

    var currentAnimation: MapAnimation.CirclePulsing? = null
        private set

    private var animatorSet: AnimatorSet? = null

    private fun createFrameAnimator(
        fromSize: Float,
        toSize: Float,
        fromColor: Int,
        toColor: Int,
        duration: Long,
        strokePx: Int,
        location: MapLocation,
        filled: Boolean,
        onUpdate: (AnimationFrame) -> Unit
    ): ValueAnimator {
        return ValueAnimator.ofFloat(fromSize, toSize).apply {
            this.duration = duration

            addUpdateListener { animator ->

                val radius = animator.animatedValue as Float
                // The colour follows animatedFraction, from 0 to 1, not the radius. It still
                // blends when min and max size are equal.
                val color = ArgbEvaluator().evaluate(
                    animator.animatedFraction,
                    fromColor,
                    toColor
                ) as Int

                onUpdate(AnimationFrame(strokePx, color, radius, location, filled))
            }
        }
    }

    /**
     * Pending restarts are dropped first. Listeners are removed before cancel because cancel fires
     * onAnimationEnd, which would otherwise post another restart.
     */
    fun cancel() {
        handler.removeCallbacksAndMessages(null)
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
    }

    fun play(animation: MapAnimation.CirclePulsing, update: (AnimationFrame) -> Unit) {
        val expandAnimator = createFrameAnimator(
            fromSize = animation.minSizePx.toFloat(),
            toSize = animation.maxSizePx.toFloat(),
            fromColor = animation.startColor,
            toColor = animation.endColor,
            duration = animation.expandDurationMilliseconds.toLong(),
            strokePx = animation.strokePx,
            location = animation.location,
            filled = animation.isFilled,
            onUpdate = update
        )
        val collapseAnimator = createFrameAnimator(
            fromSize = animation.maxSizePx.toFloat(),
            toSize = animation.minSizePx.toFloat(),
            fromColor = animation.endColor,
            toColor = animation.startColor,
            duration = animation.collapseDurationMilliseconds.toLong(),
            strokePx = animation.strokePx,
            location = animation.location,
            filled = animation.isFilled,
            onUpdate = update
        )

        cancel()
        val set = AnimatorSet()
        // startDelay applies on every restart too. With a 500 ms restart delay and a 200 ms start
        // delay, pulses are 700 ms apart.
        set.startDelay = animation.startDelayMilliseconds.toLong()
        set.playSequentially(expandAnimator, collapseAnimator)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // Restarts the same set, so the loop only ends through cancel.
                handler.postDelayed({ set.start() }, animation.restartDelayMilliseconds.toLong())
            }
        })
        set.start()

        this.animatorSet = set
        // Lets callers see which pulse is playing.
        this.currentAnimation = animation
    }
}

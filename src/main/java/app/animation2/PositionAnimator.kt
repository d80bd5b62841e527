package app.animation2

import android.animation.Animator
import android.animation.ValueAnimator
import app.geo2.MapAnimation
import app.geo2.MapLocation

/**
 * Turns the marker first, then moves it, using two chained animators.
 */
class PositionAnimator {
    private var headingAnimator: ValueAnimator? = null
    private var positionAnimator: ValueAnimator? = null

    /**
     * Heading is cancelled before position because cancelling a started animator also fires
     * onAnimationEnd. That would start the position animator, so the next line stops it again.
     */
    fun cancel() {
        headingAnimator?.cancel()
        positionAnimator?.cancel()
    }

    fun animate(animation: MapAnimation.MarkerPosition, from: MapLocation, update: (MapLocation) -> Unit) {
        headingAnimator?.cancel()
        positionAnimator?.cancel()

        // While turning, the marker stays at the start point and only the bearing changes.
        headingAnimator = createHeadingAnimator(
            from = from.bearing,
            to = animation.position.bearing,
            durationMs = animation.bearingDurationMilliseconds,
            update = { heading ->
                update(from.copy(bearing = heading))
            }
        )
        // While moving, the bearing is held at the target, since the turn has already finished.
        positionAnimator = createLocationAnimator(
            from = from,
            to = animation.position,
            durationMs = animation.movementDurationMilliseconds,
            update = { position ->
                update(MapLocation(position.latitude, position.longitude, animation.position.bearing))
            }
        )

        headingAnimator?.apply {
            // The delay applies only to the turn; movement begins as soon as the turn ends.
            startDelay = animation.startDelayMilliseconds.toLong()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    positionAnimator?.start()
                }
            })
            start()
        }
    }

}

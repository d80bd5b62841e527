package app.animation2

import android.animation.ValueAnimator
import app.animation3.PointEvaluator
import app.geo2.MapLocation

fun createLocationAnimator(from: MapLocation, to: MapLocation, durationMs: Int, update: (MapLocation) -> Unit): ValueAnimator {
    // The listener's cast assumes PointEvaluator yields MapLocation values.
    val animator = ValueAnimator.ofObject(PointEvaluator(), from, to)
    animator.addUpdateListener { animation ->

        val point = animation.animatedValue as MapLocation

        update(point)
    }
    // The animator is only built here; the caller starts it.
    animator.duration = durationMs.toLong()

    return animator
}

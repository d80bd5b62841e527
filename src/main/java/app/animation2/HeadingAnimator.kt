package app.animation2

import android.animation.ValueAnimator
import kotlin.math.abs
import kotlin.math.min

// Bearings wrap around at 360 degrees; short turns (under 90 degrees) get a quarter of the duration
private fun durationFor(fromBearing: Double, toBearing: Double, durationMs: Int): Int {
    val diff1 = (360 - fromBearing + toBearing).let { if (it >= 360) it - 360 else it }
    val diff2 = (fromBearing + (360 - toBearing)).let { if (it >= 360) it - 360 else it }
    val minDiff = min(diff1, diff2)
    return if (minDiff < 90) durationMs / 4 else durationMs
}

/**
 * Turns the shorter way round. Example: from 350 to 10 gives dir1 20 and dir2 340, so it steps
 * upward; at fraction 0.5 that is 360, which wraps to 0.
 */
fun interpolateHeading(from: Double, to: Double, fraction: Float): Double {
    if (from == to) return to

    val dir1 = (360 - from + to).let { if (it >= 360) it - 360 else it }
    val dir2 = (360 - to + from).let { if (it >= 360) it - 360 else it }

    // On a tie the heading increases.
    return if (dir1 <= dir2) {
        (from + (dir1 * fraction)).let { if (it >= 360) it - 360 else it }
    } else {
        (from - (dir2 * fraction)).let { if (it < 0) 360 - abs(it) else it }
    }
}

fun createHeadingAnimator(from: Double, to: Double, durationMs: Int, update: (Double) -> Unit): ValueAnimator {
    return ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener { animation ->

            val value = animation.animatedValue as Float

            update(interpolateHeading(from, to, value))
        }
        // Short turns get a quarter of durationMs, so the turn length depends on the bearing
        // difference.
        duration = durationFor(from, to, durationMs).toLong()
    }
}

/**
 * The heading helper above for callers that name it HeadingAnimator.
 */
object HeadingAnimator {
    fun interpolateHeading(from: Double, to: Double, fraction: Float): Double =
        app.animation2.interpolateHeading(from, to, fraction)
}

package ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import kotlin.random.Random

/**
 * Lays a view of slowly falling particles over a container (the map) between start and stop. The
 * overlay takes no touches, so the container underneath stays usable.
 */
class ParticleAnimator(context: Context, private val container: ViewGroup) {

    private val overlay = ParticleView(context)

    fun start() {
        if (overlay.parent == null) {
            container.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        overlay.running = true
        overlay.postInvalidateOnAnimation()
    }

    /**
     * Stopping twice, or before start, does nothing.
     */
    fun stop() {
        overlay.running = false
        container.removeView(overlay)
    }

    private class ParticleView(context: Context) : View(context) {

        var running = false

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(200, 255, 255, 255) }
        private val density = context.resources.displayMetrics.density
        // x and y as fractions of the view size, radius and fall speed in dp (speed per frame).
        private val particles = Array(PARTICLE_COUNT) { newParticle(Random.nextFloat()) }

        init {
            isClickable = false
            isFocusable = false
        }

        private fun newParticle(y: Float) = floatArrayOf(Random.nextFloat(), y, 1.5f + Random.nextFloat() * 2.5f, 0.5f + Random.nextFloat())

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (!running || width == 0 || height == 0) return
            for (i in particles.indices) {
                val p = particles[i]
                canvas.drawCircle(p[0] * width, p[1] * height, p[2] * density, paint)
                p[1] += p[3] * density / height
                // A particle that left the bottom edge starts again above the top one.
                if (p[1] > 1f) particles[i] = newParticle(0f)
            }
            postInvalidateOnAnimation()
        }
    }

    private companion object {
        const val PARTICLE_COUNT = 60
    }
}

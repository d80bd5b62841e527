package app.map.marker

import android.os.Handler
import android.os.Looper
import app.geo2.MapController

class MapAnimationTicker(private val mapManager: MapController) {
    // Handler for scheduling animation ticks on the main (UI) thread
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Resets the ticker by clearing any scheduled animation callbacks.
     */
    fun stopTicker() {
        // A null token removes every pending callback on this handler, so it cancels either loop.
        handler.removeCallbacksAndMessages(null)
    }

    fun startPulseLoop() {
        // Stopping first ensures only one loop posts steps at a time.
        stopTicker()
        val stepDurationMs = 600L
        val job = object : Runnable {
            override fun run() {
                mapManager.animateZoomOut(stepDurationMs)
                handler.postDelayed(this, stepDurationMs)
            }
        }
        // The first step runs synchronously on the calling thread; later steps run on the main
        // thread every 600ms until stopTicker.
        job.run()
    }

    /**
     * Starts a repeating animation that zooms the map in over time.
     * After each zoom step, the ticker schedules the next step for continuous animation.
     */
    fun startTicker() {
        // Stopping first ensures only one loop posts steps at a time.
        stopTicker()
        val stepDurationMs = 600L
        // Define the zoom animation logic
        val job = object : Runnable {
            /**
             * What to do at each "tick"
             */
            override fun run() {
                // Run zoom-in animation
                mapManager.animateZoomIn(stepDurationMs)
                // Schedule next zoom-in after the same interval
                handler.postDelayed(this, stepDurationMs)
            }
        }
        // Start the animation loop immediately
        job.run()
    }
}

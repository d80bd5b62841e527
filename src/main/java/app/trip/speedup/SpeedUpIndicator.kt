/*
 * Draws a progress ring on an ImageView from two stacked oval outlines. The outer outline's stroke
 * width equals the current value, and the inner outline is inset by that same width. setProgress
 * clamps the target to minValue..maxValue. setToMinimum sets the indicator back to minValue. Both
 * can jump there at once or animate there over 500 ms. Each of them first cancels any running
 * animators. The animations share currentValue, which each frame updates so that the next
 * animation starts where the last one stopped.
 */
package app.trip.speedup

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import kotlin.math.max
import kotlin.math.min

class SpeedUpIndicator(
    private val activeColor: Int,
    private val minValue: Int,
    val maxValue: Int,
    private val inactiveColor: Int,
    private val inactiveStrokeWidth: Int
) {

    /**
     * The same two drawables are reused for every frame. createDrawable changes their strokes in
     * place, so every LayerDrawable it returns shares these layers.
     */
    private val activeDrawable = GradientDrawable().apply {
        setColor(Color.TRANSPARENT)
        shape = GradientDrawable.OVAL
    }

    private val inactiveDrawable = GradientDrawable().apply {
        setColor(Color.TRANSPARENT)
        shape = GradientDrawable.OVAL
    }

    /**
     * Animations start from the last drawn value, which is minValue at first.
     */
    private var currentValue: Int = minValue

    /**
     * Keeps each started animator so that cancelAnimations can stop it later. It is emptied on
     * every cancel.
     */
    private val animators: MutableList<Animator> = mutableListOf()

    private fun createAnimator(from: Int, to: Int): ValueAnimator = ValueAnimator
        .ofInt(from, to)
        .setDuration(500)

    /**
     * Builds the ring for one value. For a value of 8, the outer ring gets an 8 px stroke in
     * activeColor. The inner ring is inset 8 px on every side and gets the fixed inactive stroke.
     */
    private fun createDrawable(
        activeStrokeWidth: Int,
        inactiveStrokeWidth: Int
    ): Drawable {
        activeDrawable.setStroke(
            activeStrokeWidth,
            activeColor
        )
        inactiveDrawable.setStroke(
            inactiveStrokeWidth,
            inactiveColor
        )

        val progressDrawable = LayerDrawable(
            arrayOf(
                activeDrawable,
                inactiveDrawable
            )
        )

        // Layer index 1 is inactiveDrawable. Insetting it by the active width keeps the inner ring
        // inside the outer stroke rather than on top of it.
        progressDrawable.setLayerInset(
            1,
            activeStrokeWidth,
            activeStrokeWidth,
            activeStrokeWidth,
            activeStrokeWidth
        )

        return progressDrawable.mutate()
    }

    fun setToMinimum(
        imageView: ImageView,
        isAnimated: Boolean
    ) {
        // Without this cancel, an earlier animator would keep overwriting currentValue and the
        // image at the same time as the new one.
        cancelAnimations()

        if (isAnimated) {
            createAnimator(
                currentValue,
                minValue
            ).apply {
                addUpdateListener {
                    // runCatching swallows any exception from the cast or from setting the
                    // drawable, so a failing frame is skipped silently.
                    runCatching {
                        // Stored on each frame, so a cancelled animation leaves the last drawn
                        // value as the start of the next one.
                        currentValue = it.animatedValue as Int
                        imageView.setImageDrawable(
                            createDrawable(
                                activeStrokeWidth = currentValue,
                                inactiveStrokeWidth = inactiveStrokeWidth
                            )
                        )
                    }
                }
            }.also {
                it.start()
                animators.add(element = it)
            }
        } else {
            currentValue = minValue
            imageView.setImageDrawable(
                createDrawable(
                    activeStrokeWidth = currentValue,
                    inactiveStrokeWidth = inactiveStrokeWidth
                )
            )
        }
    }

    fun setProgress(
        imageView: ImageView,
        progress: Int,
        isAnimated: Boolean
    ) {
        cancelAnimations()

        if (isAnimated) {
            // Clamps the target before animating. With minValue 2 and maxValue 10, a progress of
            // 15 becomes 10 and a progress of -3 becomes 2.
            createAnimator(
                currentValue,
                max(
                    min(
                        progress,
                        maxValue
                    ),
                    minValue
                )
            ).apply {
                addUpdateListener {
                    runCatching {
                        currentValue = it.animatedValue as Int
                        imageView.setImageDrawable(
                            createDrawable(
                                activeStrokeWidth = currentValue,
                                inactiveStrokeWidth = inactiveStrokeWidth
                            )
                        )
                    }
                }
            }.also {
                it.start()
                animators.add(element = it)
            }
        } else {
            currentValue = max(
                min(
                    progress,
                    maxValue
                ),
                minValue
            )
            imageView.setImageDrawable(
                createDrawable(
                    activeStrokeWidth = currentValue,
                    inactiveStrokeWidth = inactiveStrokeWidth
                )
            )
        }
    }

    /**
     * Stops every tracked animator and then clears the list, so each animator is cancelled at most
     * once here.
     */
    fun cancelAnimations() {
        animators.forEach {
            it.cancel()
        }
        animators.clear()
    }
}

/*
 * Draws a row of rounded bars, one per step, with the current step in full color and the others
 * faded. Setting stepCount builds the bar rectangles from the width, height and spacing read in
 * init. currentStepIndex selects which bar onDraw paints at full strength, and onMeasure sizes the
 * view to fit the bars plus padding exactly. In the layout editor it shows three steps with the
 * second one active.
 */
package com.priravik.feature.widget

import com.google.android.material.color.MaterialColors
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withTranslation
import app.ui.ids.StyleableIds

class StepIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Alpha out of 255 for inactive bars. compositeARGBWithAlpha scales the color's own alpha
         * by this value, so an opaque color is drawn at about 30 percent (77 / 255).
         */
        private const val INACTIVE_ALPHA = 77

        /**
         * These defaults are used directly as pixels, not converted from dp.
         */
        private const val DEFAULT_STEP_WIDTH = 45f

        private const val DEFAULT_STEP_HEIGHT = 9f

        private const val DEFAULT_STEP_SPACING = 18f

        private const val DEFAULT_EDIT_STEP_COUNT = 3

        private const val DEFAULT_EDIT_ACTIVE_INDEX = 1

        private const val DEFAULT_CURRENT_STEP_INDEX = 0
    }

    private val paint = Paint().apply {
        this.isAntiAlias = true
        this.style = Paint.Style.FILL
    }

    private var activeColor: Int = Color.BLACK

    private var stepWidth: Float = DEFAULT_STEP_WIDTH

    private var stepHeight: Float = DEFAULT_STEP_HEIGHT

    private var stepSpacing: Float = DEFAULT_STEP_SPACING

    private var stepRects: List<RectF> = emptyList()

    var stepCount: Int = if (isInEditMode) DEFAULT_EDIT_STEP_COUNT else 0
        set(value) {
            // Rebuilds the bars with the current dimensions, remeasures and redraws, and resets to
            // the first step. The reset goes through the index setter, which throws if the count
            // becomes 0 while the index was non-zero.
            if (field == value) return

            field = value
            stepRects = createStepRects(value)
            requestLayout()
            invalidate()

            currentStepIndex = DEFAULT_CURRENT_STEP_INDEX
        }

    var currentStepIndex: Int = if (isInEditMode) DEFAULT_EDIT_ACTIVE_INDEX else DEFAULT_CURRENT_STEP_INDEX
        set(value) {
            if (field == value) return

            // stepCount has to be set before the index, because the range is checked against it.
            // Setting stepCount afterwards resets the index to 0 in any case.
            require(value in 0 until stepCount)

            field = value
            invalidate()
        }

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                StyleableIds.StepIndicator,
                0,
                0
            ).let { typedArray ->
                stepWidth = typedArray.getDimension(StyleableIds.StepIndicator_stepWidth, DEFAULT_STEP_WIDTH)
                stepHeight = typedArray.getDimension(StyleableIds.StepIndicator_stepHeight, DEFAULT_STEP_HEIGHT)
                stepSpacing = typedArray.getDimension(StyleableIds.StepIndicator_stepSpacing, DEFAULT_STEP_SPACING)
                activeColor = typedArray.getColor(StyleableIds.StepIndicator_stepColor, Color.BLACK)

                typedArray.recycle()
            }
        }

        // The property initializer does not run the stepCount setter. The bars for the initial
        // count (three in edit mode, none otherwise) are therefore built here, after the
        // dimensions have been read.
        stepRects = createStepRects(stepCount)
    }

    private fun createStepRects(count: Int): List<RectF> {
        val stepRects = ArrayList<RectF>()

        for (index in 0 until count) {
            // Each bar starts one width plus one gap after the previous one. With bars 45 wide and
            // 18 apart, they span 0 to 45, 63 to 108 and 126 to 171.
            val stepLeft = (stepWidth + stepSpacing) * index
            val stepTop = 0f
            val stepRight = stepLeft + stepWidth
            val stepBottom = stepTop + stepHeight

            stepRects.add(
                RectF(
                    stepLeft,
                    stepTop,
                    stepRight,
                    stepBottom
                )
            )
        }

        return stepRects
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val offsetX = paddingLeft.toFloat()
        val offsetY = paddingTop.toFloat()

        // The bars are laid out from 0, 0, so the canvas is shifted by the padding first. A radius
        // of half the bar height gives fully rounded ends.
        canvas.withTranslation(offsetX, offsetY) {
            stepRects.forEachIndexed { index, rect ->
                val radius = rect.height() / 2f

                paint.color = if (index == currentStepIndex) activeColor
                else MaterialColors.compositeARGBWithAlpha(activeColor, INACTIVE_ALPHA)

                drawRoundRect(rect, radius, radius, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val desiredHeight = stepHeight.toInt() +
            paddingTop +
            paddingBottom

        // No gap follows the last bar, and maxOf keeps the gap count at 0 when there are no steps.
        // Three default steps give 135 + 36 = 171 pixels plus padding. The parent's measure specs
        // are not consulted for the final size.
        val desiredWidth = stepCount * stepWidth +
            maxOf(stepCount - 1, 0) * stepSpacing +
            paddingLeft +
            paddingRight

        setMeasuredDimension(desiredWidth.toInt(), desiredHeight)
    }
}

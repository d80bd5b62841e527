/*
 * Shrinks a text view's measured width to its widest line plus horizontal padding and the left and
 * right compound drawables, keeping the height from normal measurement.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

class TrimmedTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val drawablesWidth: Int
        get() {
            val drawables = compoundDrawables
            val left = drawables[0]?.intrinsicWidth ?: 0
            val right = drawables[2]?.intrinsicWidth ?: 0
            return left + right
        }

    // narrows the measured width to the widest laid-out line
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layout?.let { layout ->
            val lineWidth = (0 until layout.lineCount).maxOf { layout.getLineWidth(it) }
            val drawableCount = compoundDrawables.let { d -> listOf(d[0], d[2]).count { it != null } }
            // For example a 120.4 px line, 16 px padding on each side and one 24 px drawable with
            // 8 px drawable padding give 184.4, rounded up to 185.
            val  width = lineWidth + (paddingStart + paddingEnd) + (compoundDrawablePadding * drawableCount + drawablesWidth)
            setMeasuredDimension(ceil(width).toInt(), measuredHeight)
        }
    }
}

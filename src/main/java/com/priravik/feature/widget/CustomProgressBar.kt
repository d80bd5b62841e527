/*
 * A progress bar whose indeterminate drawable is tinted with the progressColor attribute using
 * SRC_ATOP blending; a missing attribute gives color 0. The determinate progress drawable is not
 * touched.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import res.R

class CustomProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {
    init {
        context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, 0, 0).run {
            getColor(R.styleable.CustomProgressBar_progressColor, 0).let { color ->
                indeterminateDrawable.apply {
                    colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
                }
            }
            // The typed array must be recycled once read.
            recycle()
        }
    }
}

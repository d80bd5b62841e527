package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue

/**
 * The numbered icons of the intermediate route points: a filled circle with the number centred in
 * it.
 */
internal object MarkerBitmaps {

    /**
     * radiusDp is the circle's radius, textSizeSp the number's size; both scale with the display.
     */
    fun createNumbered(
        radiusDp: Int,
        color: Int,
        textColor: Int,
        text: String,
        textSizeSp: Int,
        bold: Boolean,
        context: Context
    ): Bitmap {
        val metrics = context.resources.displayMetrics
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp.toFloat(), metrics)
        val size = (radius * 2).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint)

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = textColor
            textAlign = Paint.Align.CENTER
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat(), metrics)
            typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        // The baseline sits so that the glyphs' vertical middle meets the circle's centre.
        val baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, size / 2f, baseline, textPaint)
        return bitmap
    }
}

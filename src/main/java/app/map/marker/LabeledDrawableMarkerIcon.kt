/*
 * Renders an optional drawable scaled to the tile, with optional text centered on top of it. A
 * null drawable or any exception gives null, and null or empty text falls back to the plain
 * drawable rendering.
 */
package app.map.marker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import app.geo2.TileRenderer

class LabeledDrawableMarkerIcon(
    private val drawable: Drawable?,
    private val text: String?,
    private val textColor: Int
) : TileRenderer {

    override fun renderTile(width: Int, height: Int): Bitmap? {
        return runCatching {
            if (drawable == null) {
                null
            } else {
                if (text == null || text.isEmpty()) {
                    // Returns straight out of renderTile, which is allowed because runCatching is
                    // inline; errors in that path are already caught by DrawableMarkerIcon.
                    return DrawableMarkerIcon(drawable).renderTile(width, height)
                }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)

                val textPaint = Paint()
                textPaint.color = textColor
                // Text height is half the tile height, so a 48 px tile gets 24 px text.
                textPaint.textSize = canvas.height / 2f
                textPaint.textAlign = Paint.Align.CENTER
                textPaint.isAntiAlias = true
                textPaint.isDither = true
                textPaint.isFilterBitmap = true

                // centers the text vertically around the canvas middle
                val x = canvas.width / 2f
                // Ascent is negative and descent positive. With height 48, ascent -20 and descent
                // 5, y = 24 - (-15 / 2) = 31.5.
                val y = canvas.height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
                canvas.drawText(text, x, y, textPaint)

                bitmap
            }
        }.getOrNull()
    }
}

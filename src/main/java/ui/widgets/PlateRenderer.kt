package ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.dto6.Plate

/**
 * Draws a licence plate: the plate's text pieces painted onto a copy of its background picture.
 * Positions and font sizes are in the picture's own pixels.
 */
object PlateRenderer {

    /**
     * Null without a background; a piece with no symbols is skipped, and an unreadable colour
     * paints black.
     */
    fun drawPlate(context: Context, plateBackground: Bitmap?, plate: Plate): Bitmap? {
        val background = plateBackground ?: return null
        val bitmap = background.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val canvas = Canvas(bitmap)
        plate.paintingPieces.orEmpty().forEach { piece ->
            val symbols = piece.symbols?.takeIf { it.isNotEmpty() } ?: return@forEach
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = runCatching { Color.parseColor(piece.color) }.getOrDefault(Color.BLACK)
                textSize = (piece.fontSize ?: 0).toFloat()
            }
            canvas.drawText(symbols, (piece.x ?: 0).toFloat(), (piece.y ?: 0).toFloat(), paint)
        }
        return bitmap
    }
}

/*
 * Renders an optional drawable into a new ARGB bitmap of the requested size, stretching the
 * drawable to fill it.
 */
package app.map.marker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import app.geo2.TileRenderer

class DrawableMarkerIcon(
    private val drawable: Drawable?
) : TileRenderer {

    /**
     * A null drawable gives null, and any exception while creating or drawing the bitmap, such as
     * a zero width, is also caught and turned into null.
     */
    override fun renderTile(width: Int, height: Int) = runCatching {
        if (drawable == null) {
            null
        } else {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }.getOrNull()
}

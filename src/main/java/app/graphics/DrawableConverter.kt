package app.graphics

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap

/**
 * Draws a drawable into a bitmap of the given size (its intrinsic size by default).
 */
object DrawableConverter {

    fun toBitmap(
        drawable: Drawable?,
        width: Int = drawable?.intrinsicWidth ?: 0,
        height: Int = drawable?.intrinsicHeight ?: 0,
    ): Bitmap? {
        if (drawable == null || width <= 0 || height <= 0) return null
        return drawable.toBitmap(width, height)
    }
}

package graphics

import android.graphics.drawable.Drawable
import android.graphics.drawable.RotateDrawable

/**
 * The drawable turned by degrees about its centre; null stays null.
 */
fun Drawable?.rotateDrawable(degrees: Float): Drawable? {
    val source = this ?: return null
    return RotateDrawable().apply {
        drawable = source.mutate()
        fromDegrees = degrees
        toDegrees = degrees
        level = 10000
    }
}

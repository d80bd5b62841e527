/*
 * Crops a bitmap to a circle as wide as its shorter side, centered on the image. An opaque circle
 * is drawn first; then SRC_IN keeps the source pixels only inside it. For 200×100 input, the
 * output is 100×100 and the source is drawn at x = -50, so the middle part survives. All instances
 * compare equal and share the class-name key, so a cache treats any two as the same
 * transformation.
 */
package transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import kotlin.math.min
import coil.size.Size

class CircleTransformation() : Transformation {

    override fun getKey() = name

    private val name = CircleTransformation::class.java.name

    override suspend fun transform(bitmap: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        val squareSize = min(bitmap.width, bitmap.height)
        val cx = squareSize / 2F
        val cy = cx
        val radius = cx

        val output = Bitmap.createBitmap(squareSize, squareSize, bitmap.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawCircle(cx, cy, radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, cx - bitmap.width / 2F, cy - bitmap.height / 2F, paint)
        return output
    }

    override fun equals(other: Any?) = other is CircleTransformation

    override fun hashCode() = this::class.java.hashCode()
}

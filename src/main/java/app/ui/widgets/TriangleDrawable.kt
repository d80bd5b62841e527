/*
 * Fills an anti-aliased triangle with its base along the bottom edge of the bounds and its apex at
 * the top centre. The path is rebuilt whenever the bounds change, and it is built lazily in draw
 * if none exists yet.
 */
package app.ui.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable

class TriangleDrawable(color: Int) : ColorDrawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var path: Path? = null

    init {
        paint.style = Paint.Style.FILL
        paint.color = color
    }

    @Synchronized
    private fun buildPath(bounds: Rect?) {
        // With null bounds, any previous path stays as it was.
        if (bounds == null) {
            return
        }

        path = Path().also {
            it.moveTo(bounds.left.toFloat(), bounds.bottom.toFloat())
            // For bounds (0, 0, 100, 50) the points are (0, 50), (50, 0) and (100, 50), then back
            // to (0, 50).
            it.lineTo(bounds.left + bounds.width() / 2f, bounds.top.toFloat())
            it.lineTo(bounds.right.toFloat(), bounds.bottom.toFloat())
            it.lineTo(bounds.left.toFloat(), bounds.bottom.toFloat())
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT)

        if (path == null) {
            buildPath(bounds)
        }

        path?.also { nonNullPath ->
            canvas.drawPath(nonNullPath, paint)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        buildPath(bounds)
    }

}

/*
 * Draws a rounded badge into a new bitmap, with an optional avatar at the left and a title line
 * above a subtitle line beside it. Both texts are measured with their configured paints first, and
 * those bounds set the bitmap size and the text baselines. Any exception is logged, and the result
 * is then null.
 */
package app.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import app.logging.logErrorWithThrowable
import app.ui.dpToPixelsInt
import app.R.font as FontResources
import app.ui.spToPixelsInt
import kotlin.math.max

/**
 * Utility class for creating simple bitmaps
 */
object BadgeBitmaps {
    /**
     * Creates a badge-style bitmap containing:
     * - Background rounded rect.
     * - Optional avatar image on the left.
     * - Left-aligned title and subtitle text to the right of the avatar.
     */
    fun createBadgeBitmap(
        context: Context,
        avatarBitmap: Bitmap?,
        backgroundColor: Int,
        titleText: String,
        titleTextColor: Int,
        subtitleText: String,
        subtitleTextColor: Int
    ): Bitmap? = runCatching {
        // dp and sp values are turned into pixels, so the badge scales with screen density. The
        // minimums keep short or empty texts from giving a tiny badge.
        val minWidth = context.dpToPixelsInt(130) // minimum width
        val minHeight = context.dpToPixelsInt(40) // minimum height
        val avatarSize = context.dpToPixelsInt(36)
        val containerPadding = context.dpToPixelsInt(2)
        val titlePadding = context.dpToPixelsInt(6)
        val verticalPadding = context.dpToPixelsInt(4)
        val subtitlePadding = context.dpToPixelsInt(4)
        val cornerRadius = context.dpToPixelsInt(24)
        val titleTextSizePx = context.spToPixelsInt(12)
        val subtitleTextSizePx = context.spToPixelsInt(14)

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            style = Paint.Style.FILL
        }
        val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        val titleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = titleTextColor
            typeface = Typeface.create(
                context.resources.getFont(FontResources.brand),
                Typeface.NORMAL
            )
            textAlign = Paint.Align.LEFT
            textSize = titleTextSizePx.toFloat()
        }
        val titleBounds = Rect()
        // Only the width and height of these tight glyph bounds are used below. An empty text
        // gives a zero-size box.
        titleTextPaint.getTextBounds(titleText, 0, titleText.length, titleBounds)

        val subtitleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = subtitleTextColor
            typeface = Typeface.create(
                context.resources.getFont(FontResources.brand),
                Typeface.BOLD,
            )
            textAlign = Paint.Align.LEFT
            textSize = subtitleTextSizePx.toFloat()
        }
        val subtitleBounds = Rect()
        subtitleTextPaint.getTextBounds(subtitleText, 0, subtitleText.length, subtitleBounds)

        // Width is four container paddings, the avatar slot, the wider text and two title
        // paddings, with minWidth as the floor. At one pixel per dp, texts 60 and 80 px wide give
        // 8 + 36 + 80 + 12 = 136, which is above the 130 minimum. The avatar slot is counted even
        // when avatarBitmap is null.
        val finalWidth =
            max(
                minWidth,
                containerPadding +
                        containerPadding +
                        containerPadding +
                        containerPadding +
                        avatarSize +
                        max(titleBounds.width(), subtitleBounds.width()) +
                        titlePadding +
                        titlePadding
            )
        // At one pixel per dp, text heights of 9 and 11 give 8 + 4 + 9 + 4 + 11 = 36, so the 40
        // minimum wins.
        val finalHeight =
            max(
                minHeight,
                verticalPadding + verticalPadding +
                        containerPadding + containerPadding +
                        titleBounds.height() +
                        subtitlePadding +
                        subtitleBounds.height()
            )
        val outputBitmap = createBitmap(finalWidth, finalHeight)
        val canvas = Canvas(outputBitmap)
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(
            RectF(0f, 0f, finalWidth.toFloat(), finalHeight.toFloat()),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            backgroundPaint
        )
        // The avatar is drawn at its own pixel size from the top-left padding, and only avatarSize
        // is reserved for it. It is recycled right after drawing, so the caller's bitmap can't be
        // used once this returns.
        avatarBitmap?.let {
            canvas.drawBitmap(
                it,
                containerPadding.toFloat(),
                containerPadding.toFloat(),
                avatarPaint
            )
            it.recycle()
        }
        if (titleText.isNotEmpty()) {
            // drawText takes the baseline as y. Both texts share the x just past the avatar slot,
            // and the title baseline sits one title height below the top padding.
            canvas.drawText(
                titleText,
                (containerPadding + containerPadding + avatarSize + titlePadding).toFloat(),
                (verticalPadding + titleBounds.height()).toFloat(),
                titleTextPaint
            )
        }
        if (subtitleText.isNotEmpty()) {
            canvas.drawText(
                subtitleText,
                (containerPadding + containerPadding + avatarSize + titlePadding).toFloat(),
                (containerPadding + verticalPadding + titleBounds.height() + subtitlePadding + subtitleBounds.height()).toFloat(),
                subtitleTextPaint
            )
        }
        val scaledBitmap = outputBitmap.scale(finalWidth, finalHeight, false)
        outputBitmap.recycle()
        scaledBitmap
    }.onFailure { logErrorWithThrowable(it) }.getOrNull()
}

/*
 * Draws small UI bitmaps with Canvas: circular text and initials avatars, circle icons, a
 * car-number badge, plain text images and a vertical stack of two bitmaps. Most builders make a
 * square bitmap, clear it to transparent, paint a circle or rounded rectangle, and then draw text
 * or a scaled icon on top. Text handling is shared: shrinkTextToFit lowers a paint's size before
 * initials are cut short, and contrastingTextColor picks black or white text from the background's
 * luminance. Most builders run inside runCatching and return null on failure, but only some of
 * them log the error.
 */
package image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.toColorInt
import app.logging.logErrorWithThrowable
import app.ui.dpToPixelsInt
import app.ui.spToPixelsInt
import fonts.R as FontsR
import icons.R as IconsR
import kotlin.math.abs

object BitmapRenderer {

    /**
     * Lowers the paint's size 1 px at a time until breakText reports that the whole text fits in
     * maxWidth, never going below minTextSize. For example, 45 px with a minimum of 22.5 steps
     * through 44, 43 and so on down to 23, then 22 is clamped up to 22.5 and the loop stops. The
     * paint is changed in place, and callers read its final textSize afterwards.
     */
    private fun shrinkTextToFit(
        text: String, paint: TextPaint, maxWidth: Float, minTextSize: Float
    ) {
        while ((paint.breakText(text, true, maxWidth, null) < text.length) && paint.textSize > minTextSize) {
            paint.textSize -= 1F
            if (paint.textSize < minTextSize) {
                paint.textSize = minTextSize
            }
        }
    }

    /**
     * Draws a filled circle with centered text on a square whose side is dpToPixelsInt(dimensRes)
     * pixels, optionally with a badge in its bottom-right corner. Unlike most builders here, it
     * returns a non-null bitmap and does not catch failures outside the badge step.
     */
    @JvmStatic
    fun createTextAvatar(
        dimensRes: Int,
        backgroundColor: Int,
        textColor: Int,
        text: String,
        textSizeSp: Int,
        withPremiumLabel: Boolean,
        context: Context
    ): Bitmap {
        val size = context.dpToPixelsInt(dimensRes)
        val sizeFloat = size.toFloat()
        val desiredBounds = RectF(0F, 0F, sizeFloat, sizeFloat)

        val bitmap = createBitmap(size, size)
        val canvas = Canvas(bitmap)

        val rectPaint = Paint()
        rectPaint.color = backgroundColor

        canvas.drawOval(desiredBounds, rectPaint)

        // draw badge
        if (withPremiumLabel) {
            // If the badge drawable is not a BitmapDrawable, the !! throws; the error is logged
            // and the avatar is drawn without a badge.
            runCatching {
                val badgeDrawable =
                    (ContextCompat.getDrawable(context, IconsR.drawable.badge_icon) as? BitmapDrawable)!!
                val badgeBitmap = badgeDrawable.bitmap

                // The badge is rescaled to 16 dp and then placed by its intrinsic size, so that
                // its right and bottom edges meet the avatar's edges.
                val resizeBitmap: Bitmap =
                    context.dpToPixelsInt(16).let { Bitmap.createScaledBitmap(badgeBitmap!!, it, it, true) }

                val finalBadgeDrawable = BitmapDrawable(context.resources, resizeBitmap)
                finalBadgeDrawable
                    .setBounds(
                        size - finalBadgeDrawable.intrinsicWidth,
                        size - finalBadgeDrawable.intrinsicHeight,
                        size,
                        size
                    )
                finalBadgeDrawable.draw(canvas)
            }.onFailure { logErrorWithThrowable(this, it) }
        }

        val textPaint = TextPaint().apply {
            textAlign = Paint.Align.CENTER
            textSize = context.spToPixelsInt(textSizeSp).toFloat()
            // A textColor of 0 picks black or white from the background's luminance. For example,
            // background 0xFF336699 becomes "#336699", whose luminance is about 0.13, so the text
            // is white.
            color = textColor.takeIf { it != 0 } ?: Color.parseColor(backgroundColor.toHexColor())
        }

        // Puts the baseline so that the ascent-to-descent box is centered vertically. With ascent
        // -40 and descent 10, the box is 50 px tall, so the baseline sits at centerY + 25 - 10 =
        // centerY + 15.
        val textBounds = textPaint.descent() - textPaint.ascent()
        val textBaseHeight = textBounds * .5F - textPaint.descent()
        canvas.drawText(text, desiredBounds.centerX(), desiredBounds.centerY() + textBaseHeight, textPaint)

        return bitmap
    }

    /**
     * The numbered circle of a route stop: the same circle as createTextAvatar (size in dp,
     * textSize in sp) without the premium badge; bold text is drawn at the regular weight.
     */
    @JvmStatic
    fun createNumberBitmap(
        size: Int,
        backgroundColor: Int,
        textColor: Int,
        text: String,
        textSize: Int,
        bold: Boolean,
        context: Context
    ): Bitmap? = createTextAvatar(size, backgroundColor, textColor, text, textSize, false, context)

    /**
     * A BitmapDrawable gives back its own bitmap. Any other drawable is drawn into a new bitmap at
     * its intrinsic size, so a drawable with no intrinsic size (-1) makes createBitmap throw.
     */
    fun Drawable?.toBitmap(): Bitmap? = when (this) {
        is BitmapDrawable -> this.bitmap
        null -> null
        else -> {
            val bitmap = createBitmap(intrinsicWidth, intrinsicHeight)
            val canvas = Canvas(bitmap)
            this.setBounds(0, 0, canvas.width, canvas.height)
            this.draw(canvas)
            bitmap
        }
    }

    // creates a circular bitmap with text at its center
    fun createInitialsAvatar(
        size: Int,
        backgroundColor: Int,
        textColor: Int,
        firstText: String?,
        secondText: String?,
    ): Bitmap? {
        // The first text is drawn large, and the second is drawn at 0.7 of that size below it.
        // Each shrinks to at most 0.75 of the side, down to half its starting size, and is then
        // cut short with "..". Any failure is logged and gives null.
        return runCatching {
            val text1 = firstText.orEmpty()
            val text2 = secondText.orEmpty()
            val bitmap = createBitmap(size, size)
            val canvas = Canvas(bitmap)

            val circlePaint = Paint().apply {
                isAntiAlias = true
                color = backgroundColor
            }

            val textPaint1 = TextPaint().apply {
                isAntiAlias = true
                color = textColor
                textAlign = Paint.Align.CENTER
                // For a side of 100 px, the first text starts at 45 px and the second at 31.5 px.
                textSize = size * 0.45f
            }

            val textPaint2 = TextPaint().apply {
                isAntiAlias = true
                color = textColor
                textAlign = Paint.Align.CENTER
                textSize = textPaint1.textSize * 0.7f
            }

            val maxWidth = size * 0.75f
            val minTextSize1 = textPaint1.textSize / 2
            val minTextSize2 = textPaint2.textSize / 2

            shrinkTextToFit(text1, textPaint1, maxWidth, minTextSize1)
            shrinkTextToFit(text2, textPaint2, maxWidth, minTextSize2)

            // Runs only when shrinking stopped at the minimum size and the text still does not
            // fit. It keeps as many characters as breakText counts and then appends "..".
            val finalText1 = if (text1.length > textPaint1.breakText(text1, true, maxWidth, null)) {
                text1.substring(0, textPaint1.breakText(text1, true, maxWidth, null)) + ".."
            } else {
                text1
            }

            val finalText2 = if (text2.length > textPaint2.breakText(text2, true, maxWidth, null)) {
                text2.substring(0, textPaint2.breakText(text2, true, maxWidth, null)) + ".."
            } else {
                text2
            }

//circle draw
            canvas.drawARGB(0, 0, 0, 0)

            val radius = (size / 2f)
            canvas.drawCircle(radius, radius, radius, circlePaint)

            if (finalText1.isNotEmpty()) {
                canvas.drawText(finalText1, radius.toFloat(), radius.toFloat(), textPaint1)
            }

            // The first baseline is the circle's center, and the second baseline sits one
            // second-line text size below it.
            if (finalText2.isNotEmpty()) {
                canvas.drawText(
                    finalText2, radius.toFloat(), (radius + textPaint2.textSize).toFloat(), textPaint2
                )
            }

            // Returns a same-size copy and recycles the working bitmap, so only the returned
            // bitmap stays usable.
            Bitmap.createScaledBitmap(bitmap, size, size, false).also { bitmap.recycle() }
        }.onFailure { logErrorWithThrowable(this, it) }.getOrNull()
    }

    //creates a circular bitmap from a drawable resource
    fun createCircleIcon(
        context: Context?,
        size: Int,
        iconRes: Int,
        backgroundColor: Int
    ): Bitmap? = runCatching {
        // The icon is scaled to the full square and drawn over the circle. A null context, or any
        // error while loading the icon, leaves just the plain circle, and that error is not
        // logged.
        val bitmap = createBitmap(size, size)
        val canvas = Canvas(bitmap)

        val circleBackgroundPaint = Paint().apply {
            isAntiAlias = true
            color = backgroundColor
        }

        val bitmapPaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }

        canvas.drawARGB(0, 0, 0, 0)

        val radius = (size / 2f)
        canvas.drawCircle(radius, radius, radius, circleBackgroundPaint)

        if (context != null) {
            val icon = runCatching {
                ResourcesCompat.getDrawable(context.resources, iconRes, context.theme)
                    .toBitmap()
                    ?.let { Bitmap.createScaledBitmap(it, size, size, false) }
            }.getOrNull()
            if (icon != null) {
                canvas.drawBitmap(icon, 0F, 0F, bitmapPaint)
            }
        }
        bitmap
    }.onFailure { logErrorWithThrowable(this, it) }.getOrNull()

    /**
     * Builds a badge from a 32 dp icon with a rounded pill holding carNumber. The pill starts at
     * the icon's horizontal center, and the icon is drawn over it. Any failure returns null
     * without logging.
     */
    fun createCarNumberBadge(
        context: Context,
        iconRes: Int,
        carNumber: String,
        textColor: Int,
        backgroundColor: Int
    ): Bitmap? = runCatching {
        val iconSizeInPx = context.dpToPixelsInt(32)
        val textSizeInPx = context.spToPixelsInt(21)
        val bitmap: Bitmap = createBitmap(iconSizeInPx, iconSizeInPx)
        val canvas: Canvas = Canvas(bitmap)

        canvas.drawARGB(0, 0, 0, 0)

        // An icon that fails to load leaves the icon area transparent, and the pill is still
        // drawn.
        runCatching {
            val icon = ResourcesCompat.getDrawable(context.resources, iconRes, context.theme)
                .toBitmap()
                ?.let { Bitmap.createScaledBitmap(it, iconSizeInPx, iconSizeInPx, false) }
            if (icon != null) {
                val bitmapPaint = Paint().apply {
                    isAntiAlias = true
                    isFilterBitmap = true
                    isDither = true
                }
                canvas.drawBitmap(icon, 0F, 0F, bitmapPaint)
            }
        }

        val cornerRadius = context.dpToPixelsInt(12)
        val paddingStart = context.dpToPixelsInt(20)
        val paddingEnd = context.dpToPixelsInt(12)

        val textPaint = Paint().apply {
            isAntiAlias = true
            color = textColor
            typeface = Typeface.create(context.resources.getFont(FontsR.font.bold), Typeface.BOLD)
            textAlign = Paint.Align.LEFT
            textSize = textSizeInPx.toFloat()
        }

        val bounds = Rect()
        textPaint.getTextBounds(carNumber, 0, carNumber.length, bounds)

        // The pill is as wide as the text's bounds plus 20 dp before it and 12 dp after it. It is
        // as tall as the icon.
        val backgroundBitmapWidth = bounds.width() + paddingStart + paddingEnd

        val textBackgroundBitmap: Bitmap = createBitmap(backgroundBitmapWidth, iconSizeInPx)
        val textBackgroundCanvas: Canvas = Canvas(textBackgroundBitmap)

        textBackgroundCanvas.drawARGB(0, 0, 0, 0)

        val backgroundBounds = RectF(
            0F,
            0F,
            textBackgroundBitmap.width.toFloat(),
            textBackgroundBitmap.height.toFloat()
        )

        val backgroundCornerRadius = cornerRadius.toFloat()

        val backgroundPaint = Paint().apply {
            isAntiAlias = true
            color = backgroundColor
        }

        textBackgroundCanvas.drawRoundRect(
            backgroundBounds,
            backgroundCornerRadius,
            backgroundCornerRadius,
            backgroundPaint
        )
        val x = paddingStart.toFloat()
        // Vertically centers the text's measured bounds, minus 1 px. For a 96 px icon and 45 px
        // bounds, y = 25.5 + 45 - 1 = 69.5.
        val y = (abs(iconSizeInPx - bounds.height()) / 2f) + bounds.height() - 1

        textBackgroundCanvas.drawText(carNumber, x, y, textPaint)

        // The pill is offset by half the icon (16 dp), so with its 20 dp start padding the text
        // begins 4 dp past the icon's right edge.
        val stubWidth = bitmap.width / 2 + textBackgroundBitmap.width
        val stubBitmap = createBitmap(stubWidth, iconSizeInPx)
        val stubCanvas = Canvas(stubBitmap)

        val bitmapPaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }

        stubCanvas.drawARGB(0, 0, 0, 0)

        // The pill is drawn first, so the icon drawn next covers the pill's left end.
        stubCanvas.drawBitmap(textBackgroundBitmap, bitmap.width / 2f, 0F, bitmapPaint)
        stubCanvas.drawBitmap(bitmap, 0F, 0F, bitmapPaint)
        stubBitmap

    }.getOrNull()

    /**
     * Drops the alpha byte and returns the contrasting text color, not the color itself. For
     * example, 0x80FF0000 becomes "#FF0000", which gives "#FFFFFF".
     */
    fun Int.toHexColor(): String =
        contrastingTextColor(String.format("#%06X", 0xFFFFFF and this))

    /**
     * A luminance of 0.5 or more gives black, and anything lower gives white. A string that cannot
     * be parsed gives "#ffffff".
     */
    fun contrastingTextColor(color: String): String {
        return runCatching {
            val rgbValue = Color.parseColor(color)
            val luminance = ColorUtils.calculateLuminance(rgbValue)
            if (luminance >= 0.5) {
                "#000000"
            } else {
                "#FFFFFF"
            }
        }.getOrNull() ?: "#ffffff"
    }

    fun getTintedDrawable(
        context: Context?,
        iconRes: Int,
        colorRes: Int
    ): Drawable? =
        context?.let {
            // mutate() keeps the tint from reaching other drawables loaded from the same resource.
            // A null context or a missing drawable returns null.
            ContextCompat.getDrawable(it, iconRes)?.mutate()?.also { drawable ->
                DrawableCompat.setTint(drawable, ContextCompat.getColor(it, colorRes))
            }
        }

    /**
     * If only one bitmap is given, that same instance is returned. Otherwise both inputs are
     * recycled, and the result puts bitmap1 above bitmap2 with the narrower one centered.
     */
    fun stackBitmaps(bitmap1: Bitmap?, bitmap2: Bitmap?): Bitmap? {
        return runCatching {
            when {
                bitmap1 == null && bitmap2 == null -> null
                bitmap1 == null -> bitmap2
                bitmap2 == null -> bitmap1
                else -> {
                    val combinedWidth = bitmap1.width.coerceAtLeast(bitmap2.width)
                    val combinedHeight = bitmap1.height + bitmap2.height
                    val combinedBitmap = createBitmap(combinedWidth, combinedHeight)
                    val canvas = Canvas(combinedBitmap)

                    // The offset uses integer halving for the narrower width. With widths of 100
                    // and 51, it is 50 - 25 = 25 px.
                    if (bitmap1.width >= bitmap2.width) {
                        canvas.drawBitmap(bitmap1, 0f, 0f, null)
                        canvas.drawBitmap(
                            bitmap2,
                            bitmap1.width / 2f - bitmap2.width / 2,
                            bitmap1.height.toFloat(),
                            null
                        )
                    } else {
                        canvas.drawBitmap(bitmap1, bitmap2.width / 2f - bitmap1.width / 2, 0f, null)
                        canvas.drawBitmap(bitmap2, 0f, bitmap1.height.toFloat(), null)
                    }

                    // Callers must not use either input after this point.
                    bitmap1.recycle()
                    bitmap2.recycle()

                    Bitmap.createScaledBitmap(
                        combinedBitmap, combinedWidth, combinedHeight, false
                    ).also { combinedBitmap.recycle() }
                }
            }
        }.onFailure { logErrorWithThrowable(this, it) }.getOrNull()
    }

    fun createTextImage(
        context: Context?,
        backgroundColor: String?,
        text: String?,
        textSize: Int?,
        width: Int?,
        height: Int?
    ): Bitmap? {
        // Any missing argument returns null at once. Later failures also return null, without
        // logging.
        if (context == null
            || backgroundColor.isNullOrEmpty()
            || text.isNullOrEmpty()
            || textSize == null
            || width == null
            || height == null
        ) return null
        return runCatching {

            val bitmap: Bitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val backPaint = Paint().apply {
                // A background string that cannot be parsed falls back to white, and the text
                // color is still derived from that same string.
                color = runCatching { backgroundColor.toColorInt() }.getOrNull() ?: Color.WHITE
                style = Paint.Style.FILL
                isAntiAlias = true
                isDither = true
            }
            canvas.drawPaint(backPaint)

            val textPaintX = width / 2F
            val textPaintY = height / 2F

            val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = runCatching { contrastingTextColor(backgroundColor).toColorInt() }.getOrNull() ?: Color.BLACK
                this.textSize = textSize.toFloat()
                isAntiAlias = true
                isDither = true
                textAlign = Paint.Align.CENTER
            }
            // The baseline sits at the vertical center, so the glyphs lie mostly above the middle.
            canvas.drawText(text, textPaintX, textPaintY, textPaint)
            bitmap
        }.getOrNull()
    }
}

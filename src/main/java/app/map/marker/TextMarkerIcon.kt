/*
 * Builds a map marker bitmap from a badge stacked with a pin drawable. The badge combines a 36 dp
 * avatar image, two strings resolved through the string manager as title and subtitle, and colors
 * from resources and theme attributes. The avatar comes from FeedTimeBitmapProvider for the title
 * and subtitle, or from a placeholder circle icon when that gives no bitmap. Any exception while
 * building is logged and the result becomes null.
 */
package app.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.geo2.TileRenderer
import app.logging.logErrorWithThrowable
import app.res.StringIds
import app.ui.dpToPixelsInt
import app.ui.resolveThemeAttribute
import app.R.attr as AttrRes
import app.R.color as ColorRes
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import drawables.R.drawable as DrawableRes
import image.BitmapRenderer

class TextMarkerIcon(
    private val context: Context,
    private val stringManager: StringManager,
    private val title: String,
    private val subtitle: String
) : TileRenderer {

    override fun renderTile(width: Int, height: Int): Bitmap? = runCatching {
        // The avatar is always a square 36 dp in size, converted to pixels for the device density.
        val size = context.dpToPixelsInt(36).let { size -> size to size }
        // falls back to a tinted circle icon when no bitmap could be rendered
        val photoBitmap = FeedTimeBitmapProvider(context, title, subtitle)
            .renderTile(size.first, size.second)
            ?: BitmapRenderer.createCircleIcon(context, context.dpToPixelsInt(36),
                DrawableRes.markerPlaceholder, ContextCompat.getColor(context, ColorRes.placeholderBackground)
            )

        // The badge background comes from a color resource, while the text colors below come from
        // theme attributes and so follow the current theme.
        val color = ContextCompat.getColor(context, ColorRes.badgeBackground)

        // Any result other than a resource or remote text gives an empty label.
        val badgeLabel = when (val label = stringManager.resolve(
            StringRequest.ResourceId(StringIds.badgeLabel)
        )) {
            is StringResult.Resource -> label.value
            is StringResult.Remote -> label.value.toString()
            else -> ""
        }

        // Color of the badge title text.
        val badgeTextColor = context.resolveThemeAttribute(AttrRes.badgeTextColor)

        // Resolved the same way as the label and used as the badge subtitle; other result kinds
        // give an empty string.
        val badgeStyle = when (val caption = stringManager.resolve(
            StringRequest.ResourceId(StringIds.badgeCaption)
        )) {
            is StringResult.Resource -> caption.value
            is StringResult.Remote -> caption.value.toString()
            else -> ""
        }

        // Lays the avatar, title and subtitle onto a badge with the given background and text
        // colors.
        val badgeBitmap = BadgeBitmaps.createBadgeBitmap(
            context = context,
            avatarBitmap = photoBitmap,
            backgroundColor = color,
            titleText = badgeLabel,
            titleTextColor = badgeTextColor,
            subtitleText = badgeStyle,
            subtitleTextColor = context.resolveThemeAttribute(AttrRes.badgeBorderColor)
        )

        // Joins the badge and the pin bitmap into the single marker image.
        BitmapRenderer.stackBitmaps(
            badgeBitmap,
            drawableToBitmap(
                ResourcesCompat.getDrawable(context.resources, DrawableRes.markerPin, context.theme)
            )
        )
    }.onFailure { logErrorWithThrowable(this, it) }.getOrNull()
}

/**
 * The pin drawable as a bitmap of its own size; no drawable gives no bitmap.
 */
private fun drawableToBitmap(drawable: Drawable?): Bitmap? = drawable?.toBitmap()

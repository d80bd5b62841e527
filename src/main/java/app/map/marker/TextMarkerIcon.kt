package app.map.marker

import android.content.Context
import android.graphics.Bitmap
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

    /**
     * width and height are ignored. Any failure is logged and yields null.
     */
    override fun renderTile(width: Int, height: Int): Bitmap? = runCatching {
        // The photo is rendered as a 36dp square.
        val size = context.dpToPixelsInt(36).let { size -> size to size }
        // falls back to a tinted circle icon when no bitmap could be rendered
        val photoBitmap = FeedTimeBitmapProvider(context, title, subtitle)
            .renderTile(size.first, size.second)
            ?: BitmapRenderer.createCircleIcon(context, context.dpToPixelsInt(36),
                DrawableRes.markerPlaceholder, ContextCompat.getColor(context, ColorRes.placeholderBackground)
            )

        val color = ContextCompat.getColor(context, ColorRes.badgeBackground)

        // Any result other than Plain or Styled gives an empty label.
        val badgeLabel = when (val label = stringManager.resolve(
            StringRequest.ResourceId(StringIds.badgeLabel)
        )) {
            is StringResult.Plain -> label.text
            is StringResult.Styled -> label.text.toString()
            else -> ""
        }

        val badgeTextColor = context.resolveThemeAttribute(AttrRes.badgeTextColor)

        // The caption falls back to an empty string, the same way as the label.
        val badgeStyle = when (val caption = stringManager.resolve(
            StringRequest.ResourceId(StringIds.badgeCaption)
        )) {
            is StringResult.Plain -> caption.text
            is StringResult.Styled -> caption.text.toString()
            else -> ""
        }

        val badgeBitmap = BadgeBitmaps.createBadgeBitmap(
            context = context,
            badgeIcon = photoBitmap,
            badgeColor = color,
            badgeLabel = badgeLabel,
            badgeTextColor = badgeTextColor,
            badgeAlias = badgeStyle,
            borderColor = context.resolveThemeAttribute(AttrRes.badgeBorderColor)
        )

        // The badge is composed onto the pin drawable, which is rendered to a bitmap first.
        BitmapRenderer.createPinIcon(
            badgeBitmap,
            BitmapRenderer.drawableToBitmap(
                ResourcesCompat.getDrawable(context.resources, DrawableRes.markerPin, context.theme)
            )
        )
    }.onFailure { logErrorWithThrowable(this, it) }.getOrNull()
}

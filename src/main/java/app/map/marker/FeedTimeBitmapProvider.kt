/*
 * Renders a square initials avatar from the title and subtitle when the map asks for a tile. It
 * uses the larger requested side as the size and the avatar colour resources.
 */
package app.map.marker

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import app.geo2.TileRenderer
import app.logging.logErrorWithThrowable
import app.R.color as ColorRes
import image.BitmapRenderer
import kotlin.math.max

class FeedTimeBitmapProvider(private val context: Context, private val title: String, private val subtitle: String) : TileRenderer {

    override fun renderTile(width: Int, height: Int): Bitmap? {
        return runCatching {
            // This returns null from renderTile itself when both texts are blank. Any other
            // failure is logged and also gives null.
            if (title.isBlank() && subtitle.isBlank()) return null
            BitmapRenderer.createInitialsAvatar(
                max(width, height),
                ContextCompat.getColor(context, ColorRes.avatarBackground),
                ContextCompat.getColor(context, ColorRes.avatarText),
                title,
                subtitle
            )
        }.getOrElse {
            logErrorWithThrowable(it)
            null
        }
    }
}

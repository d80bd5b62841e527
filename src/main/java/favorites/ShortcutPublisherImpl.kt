/*
 * Publishes up to four favorite trip templates as dynamic launcher shortcuts that reopen the app
 * with the template id attached. Labels come from the name or a formatted route point, and icons
 * are letter avatars on the marker color. Shortcuts of dropped favorites are disabled before the
 * dynamic set is replaced.
 */
package favorites

import android.content.Context
import javax.inject.Inject
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.graphics.drawable.Icon
import app.mapping.EntityMapper
import com.priravik.priravik.struct.TripTemplate
import image.BitmapRenderer
import java.util.Locale

class ShortcutPublisherImpl @Inject constructor(applicationContext: Context) : ShortcutPublisher {

    private val context = applicationContext

    /**
     * Returns early without a ShortcutManager. An empty list clears the dynamic shortcuts but
     * disables nothing.
     */
    override fun publish(favorites: List<TripTemplate>, cityId: Int?) {
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return

        if (favorites.isEmpty()) {
            shortcutManager.removeAllDynamicShortcuts()
            return
        }

        val shortcuts = ArrayList<ShortcutInfo>()

        // With six favorites and one blank label, only the first four are tried and three
        // shortcuts result.
        for (i in 0..<minOf(4, favorites.size)) {
            val favorite = favorites[i]
            // Templates of type 2 are labelled with the text of their first route point
            var label = when (favorite.type) {
                2 -> {
                    // An empty route gives an empty label, so the favorite is skipped.
                    favorite.route.firstOrNull()?.let {
                        EntityMapper.toEntity(it)
                    }?.formatAddress(cityId) ?: ""
                }
                else -> {
                    favorite.name ?: ""
                }
            }

            if (label.isNotBlank()) {
                val launchIntent =
                    context.packageManager?.getLaunchIntentForPackage(context.packageName)
                launchIntent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                launchIntent.putExtra("template_id", favorite.templateId)

                // Missing marker colors fall back to white. The avatar shows the label's first
                // character in upper case.
                val backgroundColor = favorite.markerColor ?: "#ffffff"
                val iconSize = 44

                // The template id is also the shortcut id, which lets later calls find and disable
                // shortcuts of removed favorites.
                val shortcutBuilder = ShortcutInfo.Builder(
                    context,
                    favorite.templateId.toString()
                )
                    .setShortLabel(label)
                    .setIntent(launchIntent)
                    .setIcon(
                        Icon.createWithBitmap(
                            BitmapRenderer.createTextAvatar(
                                iconSize,
                                Color.parseColor(backgroundColor),
                                Color.TRANSPARENT,
                                label[0].toString().uppercase(Locale.ROOT),
                                18,
                                false,
                                context
                            )
                        )
                    )

                val shortcut = shortcutBuilder.build()
                shortcuts.add(shortcut)
            }
        }

        // Any exception here is caught and dropped.
        runCatching {
            val dynamicShortcuts = shortcutManager.dynamicShortcuts
            if (dynamicShortcuts.isNotEmpty()) {
                val servedIds = shortcuts.map { it.id }
                val obsoleteShortcutIds = dynamicShortcuts
                    .map { it.id }
                    .filter { it !in servedIds }
                shortcutManager.disableShortcuts(obsoleteShortcutIds)
            }

            // If every label was blank, nothing is replaced, and the old shortcuts were all
            // disabled above.
            if (shortcuts.isNotEmpty()) {
                shortcutManager.removeAllDynamicShortcuts()
                shortcutManager.addDynamicShortcuts(shortcuts)
            }
        }
    }

}

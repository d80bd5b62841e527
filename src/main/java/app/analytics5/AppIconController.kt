/*
 * Declares operations to set the app icon by AppIcon value (MainIcon by default) or by name, and
 * to reset it.
 */
package app.analytics5

import com.priravik.priravik.feature.preferences.AppIcon

interface AppIconController {
    fun setAppIcon(icon: AppIcon = AppIcon.MainIcon)
    fun resetAppIcon()
    fun setAppIconByName(name: String)
}

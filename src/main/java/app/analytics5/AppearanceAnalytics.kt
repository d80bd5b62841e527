/*
 * Reports app icon and theme changes as analytics events. Each call sends one NavigationRoute with
 * a fixed name to the injected NavigationListener, and nothing is kept between calls.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import com.priravik.priravik.feature.preferences.AppIcon

class AppearanceAnalytics(
    private val analytics: NavigationListener,
) : AppIconController {

    override fun setAppIcon(icon: AppIcon) {
        // MainIcon is sent with code "Default", and every other icon sends its own key.
        analytics.onEvent(
            NavigationRoute(
                "ChangeAppIcon",
                mapOf("code" to if (icon == AppIcon.MainIcon) "Default" else icon.key)
            )
        )
    }

    override fun resetAppIcon() {
        analytics.onEvent(NavigationRoute("bTheme"))
    }

    override fun setAppIconByName(theme: String) {
        analytics.onEvent(
            NavigationRoute(
                "bChangeTheme",
                mapOf("type_theme" to theme)
            )
        )
    }
}

/*
 * Holds the app's current theme, restores it from settings, saves each change and applies it
 * through AppCompat's default night mode. load reads the stored code, falls back to a vendor-based
 * default, and passes the result through setTheme. isDarkActive checks the device configuration
 * when the theme follows the system.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import app.vendor.VendorInfo
import app.vendor.usesSystemThemeByDefault
import prefs.SettingsStore

class ThemeManager(
    private val preferencesStore: SettingsStore,
    private val buildConfiguration: VendorInfo,
    private val context: Context,
) {
    var current: Theme = Theme.system
        private set

    private var changed: Boolean = false

    fun load() {
        val themeCode = preferencesStore.getString("override_theme_code", "")
        val theme = if (themeCode.isNotBlank()) {
            // A stored code that matches no known theme falls back to system.
            Theme.values.firstOrNull { it.code == themeCode } ?: Theme.system
        } else if (buildConfiguration.usesSystemThemeByDefault) {
            Theme.system
        } else {
            Theme.light
        }

        // Because current starts as system, loading system does nothing here: no code is written
        // and the night mode is left as it was.
        setTheme(theme)
        // changed is cleared so the initial load does not count as a user change.
        changed = false
    }

    fun isDarkActive(): Boolean = when (current) {
        Theme.dark -> true
        Theme.system -> {
            val isDark =
                (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            isDark
        }

        else -> /* Theme.light */ false
    }

    fun setTheme(value: Theme) {
        if (current != value) {
            current = value
            changed = true

            preferencesStore.putString("override_theme_code", value.code)

            when {
                value == Theme.dark -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                value == Theme.light -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }
}

package app.di4

import android.content.Context
import prefs.SettingsStore
import app.theme.ThemeManager
import app.vendor.VendorInfo

/** Creates a [ThemeManager]. */
object ComponentFactory {
    /**
     * Builds a new ThemeManager on every call. buildConfiguration is passed as its vendor
     * argument.
     */
    fun createRepository(
        preferencesStore: SettingsStore,
        buildConfiguration: VendorInfo,
        context: Context
    ): ThemeManager =
        ThemeManager(
            preferencesStore = preferencesStore,
            buildConfiguration = buildConfiguration,
            context = context
        )
}

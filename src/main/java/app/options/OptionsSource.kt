/*
 * Supplies the app's language list: non-empty locales from loaded settings win, otherwise English
 * and Russian, with Persian added when the build's provider name matches one of four names.
 */
package app.options

import javax.inject.Provider
import javax.inject.Inject
import app.language2.AppLanguage
import app.vendor.VendorInfo

class OptionsSource @Inject constructor(
    buildConfigurationLazy: Provider<VendorInfo>,
    getSettingsUseCaseLazy: Provider<ConfigLoader>
) {
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val settings by lazy { getSettingsUseCaseLazy.get() }

    private fun hasStoreInstaller(): Boolean {
        // A blank provider name returns false at once.
        val providerName = buildConfiguration.providerName.ifBlank { return false }
        // Matching ignores case and checks substrings, so any provider name containing, say,
        // "maximsite" counts.
        return listOf("maximCafe", "maximFa", "maximMyket", "maximSite")
            .any { providerName.lowercase().contains(it.lowercase()) }
    }

    val options: List<AppLanguage>
        get() {
            settings.loadConfig()?.locales?.takeIf { it.isNotEmpty() }?.let { return it }
            return buildList {
                add(AppLanguage.ENGLISH)
                add(AppLanguage.RUSSIAN)
                if (hasStoreInstaller()) {
                    add(AppLanguage.PERSIAN)
                }
            }
        }
}

/*
 * Keeps the current language and locale in memory and stores an override in SettingsStore under
 * four keys. loadOverride reads those keys and calls setLanguage only when all four are present;
 * otherwise it picks a locale alone. setLanguage updates both fields, resets the JVM default
 * locale and writes the keys back. findMatchingLanguage separately maps the device locale onto a
 * fixed list.
 */
package app.language2

import android.content.res.Resources
import javax.inject.Inject
import java.util.Locale
import prefs.SettingsStore

class LanguageManagerImpl @Inject constructor(
    private val prefs: SettingsStore
) : LanguageManager {

    /**
     * Stays EMPTY until setLanguage runs; loadOverride with incomplete keys changes only locale.
     */
    private var language: AppLanguage = AppLanguage.EMPTY
    private var locale: Locale = Locale.US

    private fun applySystemLocale() {
        // The default is rebuilt from JVM system properties, not from the locale field, with
        // English codes used when a property is unset.
        val language = System.getProperty("user.language", AppLanguage.ENGLISH.languageCode) ?: ""
        val region = System.getProperty("user.region", AppLanguage.ENGLISH.countryCode) ?: ""
        val variant = System.getProperty("user.variant", "") ?: ""

        Locale.setDefault(Locale(language, region, variant))
    }

    /**
     * Example: a device locale with language "de" and country "RU" matches no language or server
     * code, so the country pass returns RUSSIAN.
     */
    override fun findMatchingLanguage(): AppLanguage {
        val systemLocale = getSystemLocale()

        // Define the priority list of supported languages
        val supportedLanguages = listOf(
            AppLanguage.ENGLISH,
            AppLanguage.RUSSIAN,
            AppLanguage.PERSIAN,
            AppLanguage("Bahasa Indonesia", "id-ID", "id", "ID"),
            AppLanguage("Bahasa Melayu", "ms-MY", "ms", "MY")
        )

        // Each match kind is tried over the whole list before the next one
        val matchedLanguage = supportedLanguages.firstOrNull { language ->
            // Try exact match first
            language.languageCode.lowercase() == systemLocale.language.lowercase()
        } ?: supportedLanguages.firstOrNull { language ->
            // Try server code match
            language.serverCode.lowercase() == systemLocale.language.lowercase()
        } ?: supportedLanguages.firstOrNull { language ->
            // Try country match
            language.countryCode.lowercase() == systemLocale.country.lowercase()
        }

        // If no match found, return English as default
        return matchedLanguage ?: AppLanguage.ENGLISH
    }

    override fun getSystemLocale(): Locale {
        // Uses the first entry of the system configuration's locale list.
        return Resources.getSystem().configuration.locales[0]
    }

    override fun loadOverride() {
        val languageCode = prefs.getString("override_locale", "")
        val countryCode = prefs.getString("override_locale_country", "")
        val name = prefs.getString("override_name", "")
        val serverCode = prefs.getString("override_server_code", "")

        // All four keys are needed to rebuild an AppLanguage; if any is blank, language is left as
        // it was.
        if (
            name.isBlank() ||
            serverCode.isBlank() ||
            languageCode.isBlank() ||
            countryCode.isBlank()
        ) {
            // Language and country alone still give a Locale, e.g. "fa" and "IR"; otherwise the
            // device locale is used.
            locale = if (languageCode.isBlank() || countryCode.isBlank()) {
                getSystemLocale()
            } else {
                Locale(languageCode, countryCode)
            }
        } else {
            val language = AppLanguage(
                name = name,
                serverCode = serverCode,
                languageCode = languageCode,
                countryCode = countryCode
            )
            // Going through setLanguage rewrites the same four keys with the values just read.
            setLanguage(language)
        }
    }

    override fun getLocale(): Locale {
        return locale
    }

    override fun getCurrentLanguage(): AppLanguage {
        return language
    }

    override fun setLanguage(newLanguage: AppLanguage) {
        language = newLanguage

        locale = newLanguage.toLocale()
        applySystemLocale()

        // These are the keys loadOverride reads; storing EMPTY leaves them blank, so a later load
        // falls back to the system locale.
        prefs.putString("override_locale", newLanguage.languageCode)
        prefs.putString("override_locale_country", newLanguage.countryCode)
        prefs.putString("override_name", newLanguage.name)
        prefs.putString("override_server_code", newLanguage.serverCode)
    }
}

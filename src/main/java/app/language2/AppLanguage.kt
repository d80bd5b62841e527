/*
 * Holds a language's display name, server code and the language and country codes that toLocale
 * combines into a Locale.
 */
package app.language2

import java.util.Locale

data class AppLanguage(
    val name: String,
    val serverCode: String,
    val languageCode: String,
    val countryCode: String
) {
    fun toLocale(): Locale = Locale(languageCode, countryCode)

    companion object {
        // Blank codes here give a Locale with empty language and country.
        val EMPTY = AppLanguage("Empty", "", "", "")

        val ENGLISH = AppLanguage("English", "en", "en", "US")
        val PERSIAN = AppLanguage("فارسی", "fa", "fa", "IR")

        val RUSSIAN = AppLanguage("Русский", "ru", "ru", "RU")

    }
}

/*
 * Contract for resolving, reading and persisting the app's language and locale.
 */
package app.language2

import java.util.Locale

interface LanguageManager {
    fun findMatchingLanguage(): AppLanguage
    fun getCurrentLanguage(): AppLanguage
    fun getLocale(): Locale
    fun getSystemLocale(): Locale
    fun loadOverride()
    fun setLanguage(newLanguage: AppLanguage)
}

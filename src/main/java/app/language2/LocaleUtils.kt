/*
 * Every check reads the JVM default locale's language, so results follow whatever
 * Locale.setDefault last set.
 */
package app.language2

import java.util.Locale

// Default locale
fun getDefaultLocale(): Locale {
    // Arabic and Bengali defaults become Locale.ROOT; any other language returns the default
    // unchanged.
    return when (Locale.getDefault().language) {
        "ar", // Arabic
        "bn"  // Bengali
            -> Locale.ROOT

        else -> Locale.getDefault()  // Keep default locale for others
    }
}

fun isPersianLocale(): Boolean = Locale.getDefault().language.equals("fa", ignoreCase = true)

fun isArabicOrPersian(): Boolean {
    val language = Locale.getDefault().language
    return language in arrayOf("ar", "fa")
}

fun isRtlLanguage(): Boolean {
    val language = Locale.getDefault().language
    return language in arrayOf("ar", "fa")
}

package app.util

import android.content.res.Configuration

/**
 * A key for the parts of the configuration that pick a different resource: night mode, density,
 * and the first locale. Two configurations that would load the same resource give the same key.
 */
fun Configuration.configurationKey(): String =
    "${uiMode and Configuration.UI_MODE_NIGHT_MASK}-$densityDpi-${locales.get(0)?.toLanguageTag().orEmpty()}"

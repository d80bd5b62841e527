package com.priravik.tools

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Contexts that read the app's resources in another language than the device's.
 */
object ContextWrapperExtension {

    /**
     * A context whose configuration carries the locale, so its resources resolve in that language;
     * null when the configuration context can't be made.
     */
    @JvmStatic
    fun wrap(context: Context, locale: Locale): Context? = runCatching {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        context.createConfigurationContext(configuration)
    }.getOrNull()
}

/*
 * Turns string requests into results: resource IDs are read through a Context wrapped for the
 * language manager's current locale, and remote codes go through a suspending text fetch. Any
 * request of the other kind, or a failed lookup, yields StringResult.Empty. LocaleContext caches
 * the wrapped Context and re-wraps it only when the locale changes.
 */
package core.stringmanager

import dagger.Lazy
import javax.inject.Inject
import android.content.Context
import com.priravik.tools.ContextWrapperExtension
import java.util.Locale
import app.language2.LanguageManager
import app.remote3.TextFetcher

class StringManager @Inject constructor(
    languageHandlerLazy: Lazy<LanguageManager>,
    repositoryLazy: Lazy<TextFetcher>,
    context: Context
) {
    /**
     * Both Dagger Lazy dependencies are first obtained on use, so building StringManager creates
     * neither LanguageManager nor TextFetcher.
     */
    private val languageManager: LanguageManager by lazy { languageHandlerLazy.get() }
    private val textFetcher: TextFetcher by lazy { repositoryLazy.get() }
    private val localeContext = LocaleContext(context)

    fun resolve(request: StringRequest): StringResult {
        return when (request) {
            is StringRequest.ResourceId -> runCatching {
                // runCatching covers the locale lookup, the wrapping and getString, so an unknown
                // resource ID turns into Empty instead of an exception.
                val context = localeContext.getLocalizedContext(languageManager.getLocale())
                StringResult.Resource(
                    request = request,
                    value = context.getString(request.resId)
                )
            }.getOrDefault(StringResult.Empty)

            else -> StringResult.Empty
        }
    }

    // The callers' name for resolve.
    fun get(request: StringRequest): StringResult = resolve(request)

    /**
     * Unlike resolve, this catches nothing: an exception from fetch reaches the caller, and only a
     * null result becomes Empty.
     */
    suspend fun getRemote(stringRequest: StringRequest): StringResult {
        return when (stringRequest) {
            is StringRequest.RemoteCode -> {
                val result = textFetcher.fetch(stringRequest.code)
                if (result != null) {
                    StringResult.Remote(stringRequest, result)
                } else {
                    StringResult.Empty
                }
            }

            else -> StringResult.Empty
        }
    }

    // Keeps a context wrapped for the most recently requested locale.
    private class LocaleContext(appContext: Context) {
        private var locale: Locale? = null
        private var context: Context = appContext

        fun getLocalizedContext(locale: Locale): Context {
            applyLocale(context, locale)
            return context
        }

        private fun applyLocale(context: Context, locale: Locale) {
            // The locale is recorded before wrapping, so a wrap that failed for a locale is not
            // retried on later calls with that same locale.
            if (this.locale != locale) {
                this.locale = locale
                runCatching {
                    // A null from wrap falls back to the unwrapped context.
                    ContextWrapperExtension.wrap(context, locale) ?: context
                }.onSuccess { localized ->
                    this.context = localized
                }.onFailure {
                    // Here the parameter is the current context, so a failed wrap keeps the
                    // previous context.
                    this.context = context
                }
            }
        }
    }
}

/*
 * Fills placeholders in a WebView URL with the current auth key, device udid, city id and language
 * server code.
 */
package app.webview

import dagger.Lazy
import javax.inject.Inject
import app.device.api.ServiceInfo
import app.language2.LanguageManager
import app.user.DebugUserProvider

class WebViewUrlResolver @Inject constructor(
    deviceManagerLazy: Lazy<ServiceInfo>,
    getUserUseCaseLazy: Lazy<DebugUserProvider>,
    languageHandlerLazy: Lazy<LanguageManager>
) {
    private val deviceManager: ServiceInfo by lazy { deviceManagerLazy.get() }
    private val userUseCase: DebugUserProvider by lazy { getUserUseCaseLazy.get() }
    private val languageHandler: LanguageManager by lazy { languageHandlerLazy.get() }

    /**
     * Blank input returns early, before any dependency is resolved. replace swaps every occurrence
     * of each token, and a missing language turns #locale# into empty text.
     */
    fun fillUrlPlaceholders(url: String): String {
        if (url.isBlank()) return url

        val user = userUseCase.applyDebugOverrides()
        val language = languageHandler.getCurrentLanguage()

        return url
            .replace("#authKey#", user.authKey)
            .replace("#udid#", deviceManager.udid)
            .replace("#city#", user.location?.id.toString())
            .replace("#locale#", language?.serverCode ?: "")
    }
}

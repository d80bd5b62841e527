/*
 * Turns settings-screen callbacks into tracked events. The language events send tp, the server
 * code of the language that LanguageManager reports as current, read fresh on each call. Next to
 * it they send the selected code, so one event holds both the current and the chosen language. The
 * confirm-click event also sends the ActionResult value as button_code. The region, design and
 * cache events carry no language data.
 */
package app.analytics5

import app.language2.LanguageManager
import app.events2.NavigationListener as Analytics
import app.events2.NavigationRoute as AnalyticsEvent

class SettingsAnalytics(
    private val analytics: Analytics,
    private val languageHandler: LanguageManager
) : SettingsTracker {

    override fun onLanguageChangeConfirmShown(selectedLanguageCode: String) {
        analytics.track(
            AnalyticsEvent(
                "wLanguageChangeConfirm",
                mapOf("tp" to languageHandler.getCurrentLanguage().serverCode, "select" to selectedLanguageCode)
            )
        )
    }

    override fun onClearMapCacheClicked(cacheSize: String) {
        // The cache size goes out as the text the caller gives, without any parsing or unit
        // change.
        analytics.track(AnalyticsEvent("bClearMapCache", mapOf("cache_size" to cacheSize)))
    }

    override fun onLanguageSelected(selectedLanguageCode: String) {
        analytics.track(
            AnalyticsEvent(
                "cLanguage",
                mapOf("tp" to languageHandler.getCurrentLanguage().serverCode, "select" to selectedLanguageCode)
            )
        )
    }

    override fun onDesignClicked() {
        analytics.track(AnalyticsEvent("bDesign"))
    }

    override fun onLanguageChangeConfirmClicked(selectedLanguageCode: String, buttonCode: ActionResult) {
        analytics.track(
            AnalyticsEvent(
                "bLanguageChangeConfirm",
                mapOf(
                    "tp" to languageHandler.getCurrentLanguage().serverCode,
                    "select" to selectedLanguageCode,
                    "button_code" to buttonCode.value
                )
            )
        )
    }

    override fun onRegionClicked() {
        analytics.track(AnalyticsEvent("bRegion"))
    }

    override fun onLanguageClicked() {
        // Only tp is sent here, since no language has been chosen yet when this event fires.
        analytics.track(AnalyticsEvent("bLanguage", mapOf("tp" to languageHandler.getCurrentLanguage().serverCode)))
    }
}

/*
 * Declares the settings callbacks that SettingsAnalytics turns into events; language codes arrive
 * as strings and the confirm result as an ActionResult.
 */
package app.analytics5

interface SettingsTracker {

    fun onLanguageChangeConfirmShown(selectedLanguageCode: String)

    fun onClearMapCacheClicked(cacheSize: String)

    fun onLanguageSelected(selectedLanguageCode: String)

    fun onDesignClicked()

    fun onLanguageChangeConfirmClicked(selectedLanguageCode: String, buttonCode: ActionResult)

    fun onRegionClicked()

    fun onLanguageClicked()
}

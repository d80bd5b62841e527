/*
 * Callbacks for menu actions: adding a bank card, a banner being shown or clicked, and taps on
 * menu items.
 */
package app.analytics5

interface MenuTracker {

    fun onAddBankCardFromMenu()
    fun onBannerNotificationShown(data: String)
    fun onBannerNotificationClicked(data: String)
    fun onGDriveMenuClicked(id: Int)
    fun onCallMenuClicked()
}

/*
 * Contract for template tracking. Screen arguments are integer codes, where 2 selects the history
 * events. trackWhenceOk takes the confirmed address and an editing flag.
 */
package app.analytics5

import app.address.model.RouteAddress

interface TemplateTracker {
    fun trackColourClick()
    fun trackBasketDelete()
    fun trackAddTemplateHistory(screen: Int)
    fun trackTemplateClick(screen: Int)
    fun trackAddTemplateAddress(isRoute: Boolean)
    fun trackAddTemplateReady()
    fun trackDeleteTemplates(tpValue: String)
    fun trackDeleteAllAddresses()
    fun trackWhenceOk(point: RouteAddress, isEditing: Boolean)
    fun trackCreatedIconsTemplate()
    fun trackAddTemplateClick()
    fun trackDeleteAllClick()
}

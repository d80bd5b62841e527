/*
 * Declares the BrariTix screen's analytics hooks. Text-change and click callbacks are reported,
 * and setters for the source selection, active flag and sender role supply state that later
 * reports read.
 */
package app.analytics5

import braritix.ParcelableSelection

interface BrariTixListener {

    fun onPointTextChanged(text: String)
    fun onPhoneTextChanged(text: String)
    fun onNameTextChanged(text: String)

    fun setSource(source: ParcelableSelection?)

    fun onBrariTixSuggestedReady(screen: String)
    fun setActive(active: Boolean)
    fun onPhoneDirectoryClicked()

    fun setSender(sender: Boolean)
    fun onBrariTixReady(screen: String)
    fun onBrariTixScreenOpened(screen: String, method: String)
    fun onInfoClicked()
    fun onMeClicked()
    fun onPhoneDirectoryButtonClicked()
}

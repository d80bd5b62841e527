/*
 * Declares the two callbacks that BlockedRegionAnalytics turns into tracked events.
 */
package app.analytics5

interface BlockedRegionTracker {

    fun onCallClicked()

    fun onBlockedRegionShown()
}

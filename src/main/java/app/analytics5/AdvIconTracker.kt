/*
 * Contract for reporting advertising icon show, click and close events.
 */
package app.analytics5

interface AdvIconTracker {
    fun trackIconShown(link: String, screenName: String)
    fun trackIconClick(link: String, screenName: String)
    fun trackIconClose(link: String, screenName: String)
}

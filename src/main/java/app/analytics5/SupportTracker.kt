/*
 * Contract for reporting support login clicks and added support entries.
 */
package app.analytics5

interface SupportTracker {
    fun trackLoginClick()
    fun trackAddSupport(key: String)
}

/*
 * Contract for reporting the replenish-account click.
 */
package app.analytics5

interface ReplenishTracker {
    fun trackReplenishClick()
}

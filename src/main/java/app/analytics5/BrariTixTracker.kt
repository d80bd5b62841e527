/*
 * Contract for reporting BrariTix screen opening and clearing.
 */
package app.analytics5

interface BrariTixTracker {
    fun trackScreenOpen()
    fun trackClearBrariTix()
}

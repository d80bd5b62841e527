/*
 * Declares the other-phone tracking calls for phone input and for the directory opening and
 * closing.
 */
package app.analytics5

interface OtherPhoneTracker {
    fun trackPhoneInput(text: String)
    fun trackDirectoryOpened()
    fun trackDirectoryClosed()
}
